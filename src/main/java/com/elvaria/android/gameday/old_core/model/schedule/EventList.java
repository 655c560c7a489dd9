/*
 * Wraps a public, mutable list of events, which the constructor leaves null.
 */
package com.elvaria.android.gameday.old_core.model.schedule;

import java.util.List;

public class EventList {

    public List<Event> events;

    public EventList() {
    }
}
