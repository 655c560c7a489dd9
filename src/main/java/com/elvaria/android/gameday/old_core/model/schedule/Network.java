package com.elvaria.android.gameday.old_core.model.schedule;

/**
 * A TV or radio station carrying an event.
 */
public class Network {

    private String name;

    public String getName() {
        return name;
    }
}
