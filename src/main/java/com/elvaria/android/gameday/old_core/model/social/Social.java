/*
 * Read-only Twitter post body: text, user name, screen name, profile image URL and attached image
 * URL. With no setters, its fields can only be set reflectively.
 */
package com.elvaria.android.gameday.old_core.model.social;

/**
 * The "data" of a Twitter post.
 */
public class Social {

    private String text;
    private String userName;
    private String screenName;
    private String profileImageUrl;
    private String imageUrl;

    public String getText() {
        return text;
    }

    public String getUserName() {
        return userName;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
