/*
 * Read-only post body made of a caption, a user name and an image URL; with no setters, the fields
 * can only be set reflectively.
 */
package com.elvaria.android.gameday.old_core.model.social;

/**
 * The "data" of an Instagram post.
 */
public class Instagram {

    private String caption;
    private String userName;
    private String imageUrl;

    public String getCaption() {
        return caption;
    }

    public String getUserName() {
        return userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
