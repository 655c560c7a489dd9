package com.elvaria.android.gameday.old_core.model.settings;

/**
 * One row of the settings list. action says what a tap does ("web", "alerts", "mail", "whatsNew",
 * "zos", "version", "review", "introSound", "toggleEnvironment"); url is a template for "web"
 * rows.
 */
public class Setting {

    private String action;
    private String title;
    private String type;
    private String url;
    private String imageUrl;

    public Setting() {
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
