/*
 * Loads a single schedule event and publishes it on the Otto bus as an EventUpdateEvent.
 * getFeedBySectionId chooses between the event-specific section and the live section and records
 * in isLoadingFeaturedEvent which one it picked. The template values supply the event id and
 * season to that feed, and createEventUpdatedEvent hands the stored result out once, marking it
 * featured when the live section was used.
 */
package com.elvaria.android.gameday.feed;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.EventUpdateEvent;
import com.elvaria.android.gameday.fragment.ScheduleDetailFragment;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.squareup.otto.Produce;

public class EventFeedLoader extends BaseFeedLoader<Event> {

    /**
     * Same tag the base class uses to find the content container fragment.
     */
    public static final String TAG_CONTENT_CONTAINER = "content_fragment";
    /**
     * True only when the last feed choice was the live section; reset after an event is handed
     * out.
     */
    private boolean isLoadingFeaturedEvent;

    public EventFeedLoader(MainActivity activity) {
        super(activity, Event.class);
    }

    @Override
    protected int getFeedBySectionId() {
        Fragment tagFragment =
            getActivity().getSupportFragmentManager().findFragmentByTag(TAG_CONTENT_CONTAINER);
        // Checked in order: a detail screen showing a non-featured event, then an app-wide
        // selected event id, then the live section as the fallback, which is the featured case.
        isLoadingFeaturedEvent = false;
        int feed;
        if (tagFragment instanceof ScheduleDetailFragment
            && !((ScheduleDetailFragment) tagFragment).isFeaturedEvent()) {
            feed = R.string.section_id_gameday_event_specific;
        } else if (!TextUtils.isEmpty(
            ((GamedayApplication) getActivity().getApplication()).getSelectedEventId())) {
            feed = R.string.section_id_gameday_event_specific;
        } else {
            feed = R.string.section_id_gameday_live;
            isLoadingFeaturedEvent = true;
        }
        return feed;
    }

    @Override
    public String[] getAdditionalTemplateKeyValues() {
        // Season falls back to "CURRENT" when the sport has none, and the event id falls back from
        // the selected event to the selected schedule event. Example: no ids and season "S1" gives
        // {season, S1}; id "x" gives {eventId, x, season, S1}.
        GamedayApplication gamedayApplication = (GamedayApplication) getActivity().getApplication();
        String eventId = gamedayApplication.getSelectedEventId();
        String season = "";
        if (gamedayApplication.getAppState() != null
            && gamedayApplication.getAppState().getCurrentSport() != null
            && gamedayApplication.getAppState().getCurrentSport().getSeason() != null) {
            season = gamedayApplication.getAppState().getCurrentSport().getSeason();
        }
        if (season == null || season.equals("")) {
            season = "CURRENT";
        }
        if (TextUtils.isEmpty(eventId)) {
            eventId =
                ((GamedayApplication) getActivity().getApplication()).getSelectedScheduleEventId();
        }
        String[] templateValues;
        if (!TextUtils.isEmpty(eventId)) {
            templateValues = new String[4];
            templateValues[0] = "eventId";
            templateValues[1] = eventId;
            templateValues[2] = "season";
            templateValues[3] = season;
        } else {
            templateValues = new String[2];
            templateValues[0] = "season";
            templateValues[1] = season;
        }
        return templateValues;
    }

    @Override
    protected void post() {
        BusProvider.getInstance().post(createEventUpdatedEvent());
    }

    @Produce
    public EventUpdateEvent createEventUpdatedEvent() {
        EventUpdateEvent event;
        if (getResult() == null) {
            event = new EventUpdateEvent(true);
        } else {
            event = new EventUpdateEvent(getResult());
            setResult(null);
            if (isLoadingFeaturedEvent) {
                event.setFeaturedEvent(true);
            }
            isLoadingFeaturedEvent = false;
        }
        return event;
    }
}
