/*
 * Holds a list of events and returns it by reference.
 */
package com.elvaria.android.gameday.old_core.model.schedule;

import java.util.List;

public class Schedule {

    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }
}
