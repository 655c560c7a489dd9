package com.elvaria.android.gameday.old_core.model.appconfig;

/**
 * One feed of the app config: a URL template, its type, the section it belongs to and its max age
 * in seconds.
 */
public class Feed {

    private String url;
    private String type;
    private String sectionId;
    private int maxAge;

    public Feed() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getSectionId() {
        return sectionId;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * One field per line, each line starting with indent.
     */
    public String toString(String indent) {
        return indent + "sectionId=" + sectionId + "\n"
                + indent + "type=" + type + "\n"
                + indent + "maxAge=" + maxAge + "\n"
                + indent + "url=" + url;
    }

    @Override
    public String toString() {
        return "Feed{sectionId=" + sectionId + ", type=" + type + ", maxAge=" + maxAge + ", url=" + url + "}";
    }
}
