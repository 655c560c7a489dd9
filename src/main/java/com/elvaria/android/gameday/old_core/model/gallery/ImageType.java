/*
 * Image sizes. Image.findThumbnail looks each one up by its lower-cased name, so renaming a
 * constant changes the map key it matches.
 */
package com.elvaria.android.gameday.old_core.model.gallery;

public enum ImageType {
    SMALL,
    MEDIUM,
    LARGE
}
