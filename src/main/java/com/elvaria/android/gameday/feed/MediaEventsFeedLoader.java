/*
 * Loads the media-events section feed and publishes its result on the bus as a
 * MediaEventsUpdateEvent, but only while the current sport's configured sections include one with
 * id audio. load and scheduleRefresh are both gated by that check, so when audio is not configured
 * nothing is requested and no reload is scheduled.
 */
package com.elvaria.android.gameday.feed;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.MediaEventsUpdateEvent;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.media.MediaEvents;
import com.squareup.otto.Produce;

import java.util.List;
import java.util.Map;

public class MediaEventsFeedLoader extends BaseFeedLoader<MediaEvents> {

    public MediaEventsFeedLoader(MainActivity activity) {
        super(activity, MediaEvents.class);
    }

    @Override
    public void load() {
        if (shouldLoad()) {
            super.load();
        }
    }

    @Override
    public void scheduleRefresh() {
        if (shouldLoad()) {
            super.scheduleRefresh();
        }
    }

    @Override
    protected int getFeedBySectionId() {
        return R.string.section_id_gameday_media_events;
    }

    @Override
    protected void post() {
        BusProvider.getInstance().post(createMediaEventsUpdatedEvent());
    }

    @Produce
    public MediaEventsUpdateEvent createMediaEventsUpdatedEvent() {
        // A null result becomes a failure event; the result is not cleared, so subscribers
        // registering later get the same data again.
        return getResult() == null ? new MediaEventsUpdateEvent(true)
            : new MediaEventsUpdateEvent(getResult());
    }

    @Override
    public String[] getAdditionalTemplateKeyValues() {
        // No extra template values are sent to the feed.
        return new String[0];
    }

    /**
     * Check if media/audio is supported at all for the current sport.
     */
    private boolean shouldLoad() {
        GamedayApplication gamedayApplication = (GamedayApplication) getActivity().getApplication();
        List<Section> currentSectionList = null;
        Map<String, List<Section>> sectionsMap = null;
        if (gamedayApplication.getAppState() != null
            && gamedayApplication.getAppState().getAppConfig() != null
            && gamedayApplication.getAppState().getAppConfig().getSections() != null) {
            sectionsMap = gamedayApplication.getAppState().getAppConfig().getSections();
            // Sections are keyed by sport code; a sport with no list or an empty list uses the
            // "default" entry. Example: a sport code with no entry and a default list holding
            // "Audio" returns true, since ids compare ignoring case.
            currentSectionList = sectionsMap
                .get(gamedayApplication.getAppState().getCurrentSport().getSportCode());
        }
        if ((currentSectionList == null || currentSectionList.isEmpty()) && sectionsMap != null) {
            currentSectionList = sectionsMap.get("default");
        }
        if (currentSectionList != null) {
            for (int i = 0; i < currentSectionList.size(); i++) {
                if (currentSectionList.get(i).getId().equalsIgnoreCase("audio")) {
                    return true;
                }
            }
        }
        return false;
    }
}
