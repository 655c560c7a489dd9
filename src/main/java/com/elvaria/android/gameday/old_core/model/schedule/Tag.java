/*
 * Read-only pair of strings, type and displayTag, with getters but no setters.
 */
package com.elvaria.android.gameday.old_core.model.schedule;

public class Tag {

    private String type;
    private String displayTag;

    public String getType() {
        return type;
    }

    public String getDisplayTag() {
        return displayTag;
    }
}
