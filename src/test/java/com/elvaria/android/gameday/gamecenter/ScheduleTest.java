/*
 * Covers the football Scores & Schedules screen in two ways. The first test uses the running
 * screen: it waits for three games, taps one card, follows ScheduleDetailFragment through a
 * refresh to another game, then presses up and checks that the tab layout shows again. The second
 * builds a GamedayEventListAdapter by hand from the sample schedule with its three kick-off times
 * rewritten relative to the current time, so the past, today and upcoming grouping holds on
 * whatever day it runs.
 */
package com.elvaria.android.gameday.gamecenter;

import android.view.View;
import android.widget.ListView;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.adapter.GamedayEventListAdapter;
import com.elvaria.android.gameday.fragment.ScheduleDetailFragment;
import com.elvaria.android.gameday.fragment.ScoresAndSchedulesFragment;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.schedule.Schedule;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.commonsware.cwac.merge.MergeAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Scores & Schedules: the season's games; a tap opens the game's detail from its own feed, up goes back. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    @Rule public FeedServerRule feeds = new FeedServerRule();

    @After
    public void close() {
        Screens.close();
    }

    /** Taps the card of the game's row in the list. */
    private static void tap(ListView list, String eventId) {
        // Only attached child views are searched; child i maps to adapter position firstVisible +
        // i, so a game scrolled out of view is not found. Header items fail the instanceof check
        // and are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof Event && eventId.equals(((Event) item).getId())) {
                // The click goes to the card view inside the row, not to the row itself.
                list.getChildAt(i).findViewById(R.id.scores_event_card).performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + eventId);
    }

    @Test
    public void tappingAGameOpensItsDetailAndUpGoesBack() throws Exception {
        final MainActivity activity = Screens.open("schedules", "m-footbl");
        final ScoresAndSchedulesFragment schedule = Screens.await(activity, ScoresAndSchedulesFragment.class);
        // More than one attached child is also awaited, because tap searches attached children
        // only.
        FeedServerRule.idleUntil(() -> schedule.getListAdapter() != null && schedule.getListAdapter().getCount() == 3
                && schedule.getListView().getChildCount() > 1);
        List<String> rows = Screens.rows(schedule);
        assertEquals(rows.toString(), 3, rows.size());
        // all three games lie before today: "Past" over the first, "Previous" over the last
        assertTrue(rows.get(0), rows.get(0).startsWith("Past"));
        assertTrue(rows.get(2), rows.get(2).contains("Previous"));

        // Updates are recorded before the tap, so the detail's load of the tapped game is caught.
        Screens.Updates updates = Screens.updates();
        tap(schedule.getListView(), "fb-2024-09-07");
        final ScheduleDetailFragment detail = Screens.await(activity, ScheduleDetailFragment.class);
        // The tap is expected to set the selected schedule event id, which the detail then loads.
        assertEquals("fb-2024-09-07", Screens.app().getSelectedScheduleEventId());
        FeedServerRule.idleUntil(() -> updates.ids.contains("fb-2024-09-07") && detail.getListAdapter() instanceof MergeAdapter);
        Screens.settle();
        // Opened from the schedule, the detail is expected not to be in featured-event mode.
        assertFalse(detail.isFeaturedEvent());
        rows = Screens.rows(detail);
        assertTrue(rows.toString(), rows.toString().contains("Foxes roll past Riverside"));
        // The tab row must equal these four labels joined in exactly this order.
        assertTrue(rows.toString(), rows.contains("Plays|Team Stats|Player Stats|Recap"));
        // an update to the pre-game game shows its tab alone
        Screens.app().setSelectedScheduleEventId("fb-2024-09-21");
        activity.refreshContent();
        FeedServerRule.idleUntil(() -> updates.ids.contains("fb-2024-09-21"));
        Screens.settle();
        assertTrue(Screens.rows(detail).toString(), Screens.rows(detail).contains("Preview"));
        assertEquals("Schedules", activity.getTitle().toString());
        assertEquals(View.GONE, activity.getTabLayout().getVisibility());

        // Passing a RoboMenuItem with the home id to onOptionsItemSelected acts as pressing up.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Screens.await(activity, ScoresAndSchedulesFragment.class);
        assertEquals(View.VISIBLE, activity.getTabLayout().getVisibility());
    }

    /** Past, today's and upcoming games each get their label over the first of them; the list opens at today. */
    @Test
    public void scheduleGroupsGamesByDate() throws Exception {
        MainActivity activity = Screens.open("schedules", "m-footbl");
        // The pattern has a literal Z and the UTC zone, so the replacements have the same shape as
        // the sample's timestamps.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // day is 86,400,000 ms, so the three games move to three days ago, now, and three days
        // ahead.
        long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
        // Each replace targets one game's exact time string; if the sample held a different
        // string, that game would keep its original date.
        String json = SampleFeeds.read(SampleFeeds.FEEDS + "m-footbl/schedule.json")
                .replace("2024-09-07T18:00:00.000Z", utc.format(new Date(now - 3 * day)))
                .replace("2024-09-14T18:00:00.000Z", utc.format(new Date(now)))
                .replace("2024-09-21T19:00:00.000Z", utc.format(new Date(now + 3 * day)));
        Schedule schedule = SLVolley.getDefaultGsonBuilder().create().fromJson(json, Schedule.class);
        GamedayEventListAdapter adapter = new GamedayEventListAdapter(activity, true);
        // Events are added in schedule order, so views 0, 1 and 2 are the past, today and upcoming
        // games.
        for (Event event : schedule.getEvents()) adapter.add(event);

        ListView parent = new ListView(activity);
        String past = String.join("|", Screens.texts(adapter.getView(0, null, parent)));
        String today = String.join("|", Screens.texts(adapter.getView(1, null, parent)));
        String upcoming = String.join("|", Screens.texts(adapter.getView(2, null, parent)));
        // Here the past game's row shows neither label, unlike the running list above, where all
        // three games were past.
        assertFalse(past, past.contains("Past") || past.contains("Previous"));
        assertTrue(today, today.contains("Today") && today.contains(activity.getString(R.string.scores_past_games)));
        assertTrue(upcoming, upcoming.contains("Upcoming") && upcoming.contains(activity.getString(R.string.scores_launch_notifications)));
        assertEquals(2, adapter.getScrollToSelection());
    }
}
