/*
 * Read-only post body made of a message, an author name and a picture URL; with no setters, the
 * fields can only be set reflectively.
 */
package com.elvaria.android.gameday.old_core.model.social;

/**
 * The "data" of a Facebook post.
 */
public class Facebook {

    private String message;
    private String fromName;
    private String pictureUrl;

    public String getMessage() {
        return message;
    }

    public String getFromName() {
        return fromName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
