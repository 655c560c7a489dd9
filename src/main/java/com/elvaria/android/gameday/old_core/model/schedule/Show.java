package com.elvaria.android.gameday.old_core.model.schedule;

import com.elvaria.android.gameday.old_core.model.gallery.Image;

/**
 * The show a media event belongs to.
 */
public class Show {

    private Image image;

    public Image getImage() {
        return image;
    }
}
