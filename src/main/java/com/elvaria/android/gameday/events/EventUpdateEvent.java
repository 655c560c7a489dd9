/*
 * Wraps the outcome of an event feed load: either the loaded event, or a failure flag when no
 * event came back, plus a featured-event marker set separately after construction.
 */
package com.elvaria.android.gameday.events;

import com.elvaria.android.gameday.old_core.model.schedule.Event;

public class EventUpdateEvent {
    private Event mEvent;
    private boolean mEventUpdateFailed = false;
    private boolean isFeaturedEvent;


    public EventUpdateEvent(Event event) {
        mEvent = event;
        mEventUpdateFailed = false;
    }


    /**
     * Used for the failure case; the event stays null, so readers should check
     * getEventUpdateFailed before using getEvent.
     */
    public EventUpdateEvent(boolean mEventUpdateFailed) {
        this.mEventUpdateFailed = mEventUpdateFailed;
    }

    public boolean isFeaturedEvent() {
        return isFeaturedEvent;
    }

    public void setFeaturedEvent(boolean featuredEvent) {
        isFeaturedEvent = featuredEvent;
    }

    public Event getEvent() {
        return mEvent;
    }

    public boolean getEventUpdateFailed() {
        return mEventUpdateFailed;
    }
}
