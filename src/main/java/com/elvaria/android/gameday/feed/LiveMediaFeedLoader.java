/*
 * Loads schedule events from the live media feed, asking for a pageSize of 5, and posts a
 * LiveMediaUpdatedEvent on the bus listing the ones to show. post filters the stored Schedule with
 * filterAndSortMediaEvents. Events with a broadcasting asset are kept under a live-now header. If
 * none qualifies, the earliest unfinished event is kept under an upcoming header instead. The
 * producer method alone returns a new event without setting its events or header.
 */
package com.elvaria.android.gameday.feed;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.LiveMediaUpdatedEvent;
import com.elvaria.android.gameday.old_core.application.util.SLUIDateUtil;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapperFactory;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.schedule.Schedule;
import com.elvaria.android.gameday.utils.HeaderType;
import com.squareup.otto.Produce;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LiveMediaFeedLoader extends BaseFeedLoader<Schedule> {

    public LiveMediaFeedLoader(MainActivity activity) {
        super(activity, Schedule.class);
    }

    @Override
    protected int getFeedBySectionId() {
        return -1;
    }

    @Override
    protected int getFeedByType() {
        return R.string.section_id_gameday_media_live;
    }

    @Override
    protected void post() {
        // The event is filled in before posting; with no stored schedule or no events, it is
        // posted as created.
        LiveMediaUpdatedEvent event = createLiveMediaUpdatedEvent();
        filterAndSortMediaEvents(event);
        BusProvider.getInstance().post(event);
    }

    @Produce
    public LiveMediaUpdatedEvent createLiveMediaUpdatedEvent() {
        return new LiveMediaUpdatedEvent();
    }

    @Override
    public String[] getAdditionalTemplateKeyValues() {
        // Single key/value pair asking the feed for a page size of 5.
        String[] array = new String[2];
        array[0] = "pageSize";
        array[1] = "5";
        return array;
    }

    /**
     * Keeps the events that have a live video or audio asset in the 'BROADCASTING' media state.
     * The assets of an event are no longer checked once one tagged 'premium_content' is met.
     * If no event is broadcasting, the not finished event with the earliest date is shown
     * under the upcoming header instead. The result is sorted with media events last, then by
     * event date.
     */

    private void filterAndSortMediaEvents(LiveMediaUpdatedEvent updatedEvent) {
        // The result is not cleared here, so every post re-filters the same stored schedule until
        // a new response or sport change replaces it.
        if (getResult() != null && getResult().getEvents() != null) {

            List<Event> originalEventList = getResult().getEvents();
            List<Event> mediaFilteredList = new ArrayList<>();
            Event nextEventToDisplay = null;

            // nextEventToDisplay tracks the earliest-dated event having an unfinished asset
            // checked before any premium asset; its date is parsed again on each iteration.
            for (Event event : originalEventList) {
                Date eventDate = SLUIDateUtil.parseUTC(event.getEventDate());
                Date nextEventDate = null;
                if (nextEventToDisplay != null) {
                    nextEventDate = SLUIDateUtil.parseUTC(nextEventToDisplay.getEventDate());
                }
                Map<String, Object> assets = event.getAssets();
                // Events without assets can be neither live nor the upcoming fallback.
                if (assets != null) {
                    //collect the live video and audio assets
                    List<Map<String, Object>> liveVideo =
                        (List<Map<String, Object>>) assets.get("LIVE_VIDEO");
                    List<Map<String, Object>> liveAudio =
                        (List<Map<String, Object>>) assets.get("LIVE_AUDIO");
                    // Video assets are checked before audio ones; this order matters because the
                    // loop below stops at the first premium or broadcasting asset.
                    List<Map<String, Object>> liveMedia = new ArrayList<>();
                    if (liveVideo != null) {
                        liveMedia.addAll(liveVideo);
                    }
                    if (liveAudio != null) {
                        liveMedia.addAll(liveAudio);
                    }
                    //for the live media, if it is not premium content, broadcasting and future event or live
                    boolean addThisEvent = false;
                    for (Map<String, Object> mediaAsset : liveMedia) {
                        Map<String, Object> mediaAssetMap =
                            (Map<String, Object>) mediaAsset.get("mediaAsset");
                        Map<String, Object> sourceMediaMap =
                            (Map<String, Object>) mediaAsset.get("sourceMedia");
                        // Assets checked before a premium one may already have made this event the
                        // fallback.
                        if (mediaAssetMap != null && hasPremiumContentDisplayTag(mediaAssetMap)) {
                            break;
                        } else {
                            // For the finished test the mediaAsset state wins over the sourceMedia
                            // state; with neither map the asset counts as unfinished.
                            boolean isFinished = false;
                            if (mediaAssetMap != null) {
                                isFinished = "FINISHED".equalsIgnoreCase(
                                    (String) mediaAssetMap.get("mediaState"));
                            } else if (sourceMediaMap != null) {
                                isFinished = "FINISHED".equalsIgnoreCase(
                                    (String) sourceMediaMap.get("mediaState"));
                            }
                            // Example: unfinished events dated 18:00 then 15:00 leave the 15:00
                            // one; an event whose date does not parse never becomes the fallback,
                            // but a fallback with an unparseable date is replaced by the next
                            // dated event.
                            if (eventDate != null && !isFinished && (nextEventToDisplay == null
                                || nextEventDate == null || eventDate.before(nextEventDate))) {
                                nextEventToDisplay = event;
                            }
                            boolean isBroadcasting = false;
                            if (mediaAssetMap != null && mediaAssetMap.get("mediaState")
                                != null) {
                                isBroadcasting = "BROADCASTING".equalsIgnoreCase(
                                    (String) mediaAssetMap.get("mediaState"));
                            }
                            // When sourceMedia has a state, either map being BROADCASTING is
                            // enough; a sourceMedia without a state leaves the mediaAsset verdict
                            // as it is.
                            if (sourceMediaMap != null
                                && sourceMediaMap.get("mediaState") != null) {
                                if ("BROADCASTING".equalsIgnoreCase(
                                    (String) sourceMediaMap.get("mediaState"))
                                    || isBroadcasting) {
                                    isBroadcasting = true;
                                } else {
                                    isBroadcasting = false;
                                }
                            }
                            // One broadcasting asset is enough; the remaining assets are skipped.
                            if (isBroadcasting) {
                                addThisEvent = true;
                                break;
                            }
                        }
                    }
                    if (addThisEvent) {
                        mediaFilteredList.add(event);
                    }
                }
            }
            // An empty list with no fallback still gets the live-now header.
            if (mediaFilteredList.isEmpty() && nextEventToDisplay != null) {
                mediaFilteredList.add(nextEventToDisplay);
                updatedEvent.setHeaderType(HeaderType.UPCOMING);
            } else {
                updatedEvent.setHeaderType(HeaderType.LIVE_NOW);
            }
            Collections.sort(mediaFilteredList, new Comparator<Event>() {
                @Override
                public int compare(Event itemA, Event itemB) {
                    EventWrapper wrappedA = EventWrapperFactory.getEventWrapper(itemA);
                    EventWrapper wrappedB = EventWrapperFactory.getEventWrapper(itemB);

                    int compare = 0;
                    // Non-media events sort before media events, and each group is then in the
                    // natural order of getEventDate; a missing date reads "null", after the dates.
                    if (wrappedA.getIsMediaEvent() && !wrappedB.getIsMediaEvent()) {
                        compare = 1;
                    } else if (!wrappedA.getIsMediaEvent() && wrappedB.getIsMediaEvent()) {
                        compare = -1;
                    }
                    if (compare == 0) {
                        compare = String.valueOf(itemA.getEventDate()).compareTo(String.valueOf(itemB.getEventDate()));
                    }
                    return compare;
                }
            });
            // The stored schedule keeps its full list; only the posted event carries the filtered
            // one.
            updatedEvent.setEvents(mediaFilteredList);
        }
    }

    private boolean hasPremiumContentDisplayTag(Map<String, Object> mediaAsset) {
        // Example: tags [{displayTag: "Premium_Content"}] returns true, since the match ignores
        // case; a missing or null tags entry returns false.
        List<Map> tags = null;
        if (mediaAsset != null && mediaAsset.containsKey("tags")
            && mediaAsset.get("tags") != null) {
            tags = (List<Map>) mediaAsset.get("tags");
        }
        String displayTagName = null;
        if (tags != null) {
            for (Map tag : tags) {
                displayTagName = (String) tag.get("displayTag");
                if ("premium_content".equalsIgnoreCase(displayTagName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
