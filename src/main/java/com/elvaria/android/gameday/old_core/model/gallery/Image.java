package com.elvaria.android.gameday.old_core.model.gallery;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;

/**
 * An image with its thumbnail URLs keyed by size ("small", "medium", "large").
 */
public class Image {

    private Map<String, String> thumbnails;

    /**
     * URL of the first size given that has a non-empty thumbnail, or null.
     */
    public String findThumbnail(ImageType... types) {
        if (thumbnails != null) {
            for (ImageType type : types) {
                String url = thumbnails.get(type.name().toLowerCase(Locale.US));
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        }
        return null;
    }
}
