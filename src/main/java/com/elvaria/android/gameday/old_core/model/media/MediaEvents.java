package com.elvaria.android.gameday.old_core.model.media;

import com.elvaria.android.gameday.old_core.model.schedule.Event;

import java.util.List;

/**
 * The media-events feed: events (shows, pre- and post-game coverage) that carry audio.
 */
public class MediaEvents {

    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }
}
