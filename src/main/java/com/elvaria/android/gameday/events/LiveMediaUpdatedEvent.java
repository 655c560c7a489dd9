package com.elvaria.android.gameday.events;

import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.utils.HeaderType;

import java.util.List;

/**
 * Carries the live media events and the header they are shown under; both are null until set.
 */
public class LiveMediaUpdatedEvent {
    private List<Event> mEvents;
    private HeaderType mHeaderType;

    public LiveMediaUpdatedEvent() {
    }

    public List<Event> getEvents() {
        return mEvents;
    }

    public void setEvents(List<Event> events) {
        mEvents = events;
    }

    public HeaderType getHeaderType() {
        return mHeaderType;
    }

    public void setHeaderType(HeaderType headerType) {
        mHeaderType = headerType;
    }
}
