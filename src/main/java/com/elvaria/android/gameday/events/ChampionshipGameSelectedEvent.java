/*
 * Carries a schedule event and its tag together as one message; both public fields are set by the
 * constructor.
 */
package com.elvaria.android.gameday.events;

import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.schedule.Tag;

public class ChampionshipGameSelectedEvent {

    public Event event;
    public Tag tag;

    public ChampionshipGameSelectedEvent(Event event, Tag tag) {
        this.event = event;
        this.tag = tag;
    }
}
