/*
 * Decides whether a schedule event's primary audio asset is live, and picks which event should
 * drive audio: the sport event or one of a set of media events. isBroadcasting finds the primary
 * asset through an audio-service filter and asks AssetUtils about it only when isValidMedia
 * accepts it. determineProperEvent chains these checks: it prefers whatever is live, then falls
 * back on finished state and media start times.
 */
package com.elvaria.android.gameday.utils;

import com.elvaria.android.gameday.old_core.media.util.AssetUtils;
import com.elvaria.android.gameday.old_core.media.util.filter.AudioServiceFilter;
import com.elvaria.android.gameday.old_core.model.media.Media;
import com.elvaria.android.gameday.old_core.model.media.MediaEvents;
import com.elvaria.android.gameday.old_core.model.media.MediaState;
import com.elvaria.android.gameday.old_core.model.schedule.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaUtils {
    public static boolean isBroadcasting(Event event) {
        return isBroadcasting(event, false);
    }

    /**
     * The broadcast argument is the default result. It is returned unchanged when the event is
     * null or has no valid audio asset.
     */
    public static boolean isBroadcasting(Event event, boolean broadcast) {
        if (event != null) {
            Media mediaAsset = AssetUtils.getPrimaryMediaAssetByFilter(event.getAssets(), new AudioServiceFilter());

            if (isValidMedia(mediaAsset)) {
                broadcast = AssetUtils.isBroadcastingMediaAsset(mediaAsset);
            }
        }

        return broadcast;
    }

    /**
     * Valid means non-null, a media state other than UNKNOWN, and at least one hls or icecast
     * stream.
     */
    private static boolean isValidMedia(final Media media) {
        return media != null
                && !MediaState.UNKNOWN.equals(media.getMediaState())
                && (AssetUtils.getStreamByStreamType(media, "hls")
                != null || AssetUtils.getStreamByStreamType(media, "icecast") != null);
    }

    public static Event determineProperEvent(Event sportEvent, MediaEvents mediaEvents) {
        Event properEvent = sportEvent;

        // if mediaEvents null or no events in mediaEvents, game can only use
        // sportEvent, return it immediately
        if (mediaEvents == null || mediaEvents.getEvents() == null || mediaEvents.getEvents().size() == 0) {
            return properEvent;
        }

        if (properEvent != null && MediaUtils.isBroadcasting(properEvent)) {
            return properEvent;
        }

        // Sorting a copy leaves the caller's list in its order. Element 0 is the smallest event
        // under Event's natural ordering.
        List<Event> eventList = new ArrayList<>(mediaEvents.getEvents());
        Collections.sort(eventList);

        properEvent = eventList.get(0);

        if (properEvent != null && MediaUtils.isBroadcasting(properEvent)) {
            return properEvent;
        }

        // without a sport event start time, use the first media event
        if (sportEvent == null || sportEvent.getMediaStart() == null) {
            return properEvent;
        }

        boolean sportEventPast = false;
        boolean mediaEventPast = false;

        Media sportEventMedia = AssetUtils.getPrimaryMediaAssetByFilter(sportEvent.getAssets(),
                new AudioServiceFilter());
        // An asset counts as past when it is invalid or already finished.
        sportEventPast = !isValidMedia(sportEventMedia) || AssetUtils.isFinishedMediaAsset(sportEventMedia);

        Media mediaEventMedia = AssetUtils.getPrimaryMediaAssetByFilter(properEvent.getAssets(),
                new AudioServiceFilter());
        mediaEventPast = !isValidMedia(mediaEventMedia) || AssetUtils.isFinishedMediaAsset(mediaEventMedia);

        // First example: the sport event's asset is finished and the first media event's is not,
        // so the media event wins. Second example: the media event is not past and starts before
        // the sport event, so it also wins. In every other case the sport event is kept, even when
        // both are past.
        if ((sportEventPast && !mediaEventPast)
                || (!mediaEventPast && properEvent.getMediaStart() != null && properEvent.getMediaStart().compareTo(
                sportEvent.getMediaStart()) < 0)) {
            return properEvent;
        }

        return sportEvent;
    }
}
