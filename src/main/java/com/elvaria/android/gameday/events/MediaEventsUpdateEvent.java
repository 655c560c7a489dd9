/*
 * Wraps the result of a media-events feed load: the loaded media events, or, through the boolean
 * constructor, a failure flag with no payload.
 */
package com.elvaria.android.gameday.events;

import com.elvaria.android.gameday.old_core.model.media.MediaEvents;

public class MediaEventsUpdateEvent {

    private MediaEvents mMediaEvents;
    private boolean mMediaEventsUpdateFailed = false;

    public MediaEventsUpdateEvent(MediaEvents mediaEvents) {
        mMediaEvents = mediaEvents;
        mMediaEventsUpdateFailed = false;
    }


    /**
     * Passing true marks failure and leaves the media events null.
     */
    public MediaEventsUpdateEvent(boolean mMediaEventsUpdateFailed) {
        this.mMediaEventsUpdateFailed = mMediaEventsUpdateFailed;
    }

    public MediaEvents getMediaEvents() {
        return mMediaEvents;
    }

    public boolean getMediaEventsUpdateFailed() {
        return mMediaEventsUpdateFailed;
    }
}
