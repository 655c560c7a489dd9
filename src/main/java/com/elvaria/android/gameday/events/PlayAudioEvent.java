/*
 * Groups a media item, an audio id and a wrapped schedule event into one message whose three
 * values are set only by the constructor and read through getters.
 */
package com.elvaria.android.gameday.events;

import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.media.Media;

public class PlayAudioEvent {
    private String audioId;
    private EventWrapper mediaEvent;
    private Media media;

    public PlayAudioEvent(Media media, String audioId, EventWrapper mediaEvent) {
        this.media = media;
        this.audioId = audioId;
        this.mediaEvent = mediaEvent;
    }

    public EventWrapper getMediaEvent() {
        return mediaEvent;
    }

    public String getAudioId() {
        return audioId;
    }

    public Media getMedia() {
        return media;
    }
}
