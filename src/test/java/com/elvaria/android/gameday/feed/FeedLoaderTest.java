/*
 * Calls SLFeedLoader.loadFeedBySection directly, with a config loaded from the sample feeds and a
 * recording handler, and checks both the URL it returns and what reaches the handler. Handler
 * stores whichever callback fires, and each request test waits until one of its two fields is set
 * before asserting. The first test follows a schedule request through to parsed events. The second
 * covers an HTTP 404 from the server and a section the config does not know; in the latter case
 * null is returned and the error is on the handler as soon as the call returns, with no wait.
 */
package com.elvaria.android.gameday.feed;

import android.content.Context;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.schedule.EventStatus;
import com.elvaria.android.gameday.old_core.model.schedule.Schedule;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoader;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderError;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderHandler;
import com.google.gson.GsonBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SLFeedLoader builds a configured feed's URL through AppConfigManager and hands the parsed model or the error to its handler. */
@RunWith(RobolectricTestRunner.class)
public class FeedLoaderTest {
    @Rule public FeedServerRule feeds = new FeedServerRule();

    /**
     * Both callbacks only assign, so a later callback overwrites an earlier one. Template values
     * are flat key, value pairs: "season", "2024" shows up in the built URL as ?season=2024.
     */
    static class Handler<T> implements SLFeedLoaderHandler<T> {
        final Class<T> mType;
        final String[] mTemplateValues;
        T mResponse;
        SLFeedLoaderError mError;

        Handler(Class<T> type, String... templateValues) {
            mType = type;
            mTemplateValues = templateValues;
        }

        @Override public void onFeedResponse(T response) { mResponse = response; }
        @Override public void onFeedError(SLFeedLoaderError error) { mError = error; }
        @Override public Class<T> getResponseType() { return mType; }
        /**
         * Even with null here, the first test's assertions show a Schedule still gets parsed.
         */
        @Override public GsonBuilder getGsonBuilder() { return null; }
        @Override public String[] getAdditionalTemplateKeyValues() { return mTemplateValues; }
    }

    /**
     * Robolectric's application serves as the Context for resource lookups.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void scheduleOfTheSelectedSportReachesTheHandler() throws Exception {
        SLAppState state = SampleFeeds.loadConfig();
        // The current sport's code, m-baskbl, is what appears as a path segment of the URL
        // asserted below.
        state.setCurrentSport(state.getSportBySportCode("m-baskbl"));
        final Handler<Schedule> handler = new Handler<>(Schedule.class, "season", "2024");

        // The returned URL is built from the feed's base path, the current sport code, the
        // schedule file and the handler's template pair as a query string.
        String url = SLFeedLoader.getInstance().loadFeedBySection(state, app().getString(R.string.section_id_gameday_scores), handler);
        assertEquals("http://cdn.mediahost.example/apps/prod/feeds/gameday/nfugameday/m-baskbl/schedule.json?season=2024", url);
        // The wait ends on either callback, so a failed request also ends it and the assertNull on
        // the error then reports the failure.
        FeedServerRule.idleUntil(() -> handler.mResponse != null || handler.mError != null);

        assertNull(handler.mError);
        List<EventStatus> statuses = new ArrayList<>();
        for (Event event : handler.mResponse.getEvents()) {
            assertEquals("m-baskbl", event.getSportCode());
            // Every event must have exactly two participants.
            assertEquals(2, event.getParticipants().size());
            statuses.add(event.getEventStatus());
        }
        // containsAll needs at least one event with each of the three statuses; their order and
        // any further statuses don't matter.
        assertTrue(statuses.containsAll(Arrays.asList(EventStatus.FINAL, EventStatus.IN_PROGRESS, EventStatus.SCHEDULED)));
    }

    @Test
    public void missingFeedReachesOnFeedError() throws Exception {
        SLAppState state = SampleFeeds.loadConfig();
        state.setCurrentSport(state.getSportBySportCode("m-footbl"));

        // the server has no such file
        final Handler<Event> absent = new Handler<>(Event.class, "eventId", "fb-1999-01-01");
        String eventSection = app().getString(R.string.section_id_gameday_event_specific);
        SLFeedLoader.getInstance().loadFeedBySection(state, eventSection, absent);
        FeedServerRule.idleUntil(() -> absent.mResponse != null || absent.mError != null);
        // The error carries the HTTP status as statusCode, and its feed keeps the section id the
        // request was made for.
        assertEquals(404, absent.mError.statusCode);
        assertEquals(eventSection, absent.mError.feed.getSectionId());

        // the config has no such feed
        Handler<Event> unknown = new Handler<>(Event.class);
        // The unknown section returns null, and the error is already on the handler when the call
        // returns, so no wait comes before the checks.
        assertNull(SLFeedLoader.getInstance().loadFeedBySection(state, "no_such_section", unknown));
        assertEquals("Could not find feed for section: no_such_section", unknown.mError.getMessage());
        assertNull(unknown.mResponse);
    }
}
