/*
 * Plain holder of a link's rel and name, with read-only getters.
 */
package com.elvaria.android.gameday.old_core.model.appconfig;

public class Link {

    private String rel;
    private String name;

    public String getRel() {
        return rel;
    }

    public String getName() {
        return name;
    }
}
