/*
 * Opens the live tab for football and checks GameCenterFragment, whose list adapter is a
 * MergeAdapter once the featured event is shown. The tab helper searches every merged section's
 * view for a tab id, and tabs turns the six ids in TABS into the visible labels plus an "active"
 * entry, so one list asserts both which tabs show and which one is chosen. show selects an event
 * by id, refreshes, and waits until the recorded updates contain that id. The tests post
 * EventUpdateEvent and SportSelectedEvent on the buses to drive failure, a sport change and
 * repeated loads, and the @After hook calls Screens.close after each.
 */
package com.elvaria.android.gameday.gamecenter;

import android.view.View;

import com.commonsware.cwac.merge.MergeAdapter;
import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.adapter.GamedayLiveNoEventAdapter;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.EventUpdateEvent;
import com.elvaria.android.gameday.fragment.GameCenterFragment;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.SportSelectedEvent;
import com.elvaria.android.gameday.old_core.utils.view.TabTextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Game Center tab: the featured event from the live feed with the tabs it has content for. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
    @Rule public FeedServerRule feeds = new FeedServerRule();

    /**
     * tabs adds labels in this array's order, so its list follows TABS and not the order on
     * screen.
     */
    private static final int[] TABS = {R.id.tab_recap_article, R.id.tab_plays, R.id.tab_team_stats, R.id.tab_player_stats,
            R.id.tab_preview_article, R.id.tab_matchup_stats};

    /**
     * Each adapter position's view is built fresh with a null convertView and the first containing
     * the id is returned, so a tab in any merged section is found; if none has it, an
     * AssertionError names the numeric id.
     */
    private static TabTextView tab(GameCenterFragment fragment, int id) {
        MergeAdapter adapter = (MergeAdapter) fragment.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View found = adapter.getView(i, null, fragment.getListView()).findViewById(id);
            if (found != null) return (TabTextView) found;
        }
        throw new AssertionError("no tab " + id);
    }

    /** The labels of the shown tabs, and the active one last. */
    private static List<String> tabs(GameCenterFragment fragment) {
        // With Plays and Team Stats visible and Plays active, the result is [Plays, Team Stats,
        // active Plays]; with no active tab the last entry is "active null", and with several the
        // last one in TABS wins.
        List<String> shown = new ArrayList<>();
        String active = null;
        for (int id : TABS) {
            TabTextView tab = tab(fragment, id);
            if (tab.getVisibility() == View.VISIBLE) shown.add(tab.getText().toString());
            if (tab.isActive()) active = tab.getText().toString();
        }
        shown.add("active " + active);
        return shown;
    }

    /** Selects an event as MainActivity does for a chosen game and refreshes, then waits for its update. */
    private static void show(MainActivity activity, Screens.Updates updates, String eventId) throws Exception {
        // The selected id is set before refreshContent, and the wait below expects the refresh to
        // deliver an update for that id.
        Screens.app().setSelectedEventId(eventId);
        activity.refreshContent();
        FeedServerRule.idleUntil(() -> updates.ids.contains(eventId));
        // settle runs after the wait so the caller reads tabs and rows only after the update has
        // been handled.
        Screens.settle();
    }

    @After
    public void close() {
        Screens.close();
    }

    @Test
    public void featuredEventWithItsTabsKeepsTheChosenTab() throws Exception {
        final MainActivity activity = Screens.open("live", "m-footbl");
        final GameCenterFragment fragment = Screens.await(activity, GameCenterFragment.class);
        // Both are awaited because the tab helper casts the adapter to MergeAdapter and would
        // throw on any other adapter.
        FeedServerRule.idleUntil(() -> activity.mFeaturedEvent != null && fragment.getListAdapter() instanceof MergeAdapter);
        Screens.settle();

        // ESU at NFU, in progress 10-17: box score, both scoreboards, the in-game tabs on Play by Play
        assertEquals("fb-2024-09-14", activity.mFeaturedEvent.getId());
        List<String> rows = Screens.rows(fragment);
        // The first row's joined texts end with 10 then 17, the same order as ESU then NFU on the
        // scoreboard view below.
        assertTrue(rows.get(0), rows.get(0).endsWith("10|17"));
        assertTrue(Screens.texts(fragment.getBugScoreboardView()).containsAll(Arrays.asList("ESU", "10", "17", "NFU")));
        assertTrue(tabs(fragment).containsAll(Arrays.asList("Plays", "Team Stats", "Player Stats", "Preview", "Matchup",
                "active Plays")));
        // The play text is searched only in the last row of the list.
        assertTrue(rows.toString(), rows.get(rows.size() - 1).contains("Owen Reyes pass complete to Kai Lund"));

        // the user's tab stays through a refresh of the same game
        Screens.Updates updates = Screens.updates();
        tab(fragment, R.id.tab_team_stats).performClick();
        // "Total Yards" is the same label the splash test reads from the loaded stat descriptors.
        assertTrue(Screens.rows(fragment).toString(), Screens.rows(fragment).toString().contains("Total Yards"));
        activity.refreshContent();
        FeedServerRule.idleUntil(() -> updates.ids.contains("fb-2024-09-14"));
        assertTrue(tabs(fragment).contains("active Team Stats"));
        assertTrue(Screens.rows(fragment).toString().contains("Total Yards"));

        // a failed update keeps the last good game on every scoreboard
        BusProvider.getInstance().post(new EventUpdateEvent(true));
        assertTrue(Screens.texts(fragment.getBugScoreboardView()).containsAll(Arrays.asList("ESU", "10", "17", "NFU")));
        assertTrue(Screens.rows(fragment).get(0).endsWith("10|17"));
    }

    @Test
    public void tabChoiceFollowsTheEventStatus() throws Exception {
        final MainActivity activity = Screens.open("live", "m-footbl");
        final GameCenterFragment fragment = Screens.await(activity, GameCenterFragment.class);
        Screens.Updates updates = Screens.updates();
        FeedServerRule.idleUntil(() -> activity.mFeaturedEvent != null);
        // Team Stats is chosen on the featured game first, so the checks below show the
        // status-driven choice overriding the user's earlier tab.
        tab(fragment, R.id.tab_team_stats).performClick();

        // pre-game: no stats tabs, whatever the last game offered; the preview comes first
        show(activity, updates, "fb-2024-09-21");
        List<String> tabs = tabs(fragment);
        assertTrue(tabs.toString(), tabs.contains("active Preview"));
        assertTrue(tabs.toString(), !tabs.contains("Team Stats") && !tabs.contains("Player Stats") && !tabs.contains("Plays"));

        // final: the recap leads, the stats are back
        show(activity, updates, "fb-2024-09-07");
        tabs = tabs(fragment);
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("Recap", "Plays", "Team Stats", "Player Stats", "active Recap")));
        // The recap text is the same one the schedule detail shows for this game in ScheduleTest.
        assertTrue(Screens.rows(fragment).toString().contains("Foxes roll past Riverside"));
    }

    @Test
    public void noFeaturedGameShowsTheRowWithTheSponsor() throws Exception {
        final MainActivity activity = Screens.open("live", "m-footbl");
        final GameCenterFragment fragment = Screens.await(activity, GameCenterFragment.class);
        // The sponsors list is loaded first, so the no-game row can later show the sponsor image.
        FeedServerRule.idleUntil(() -> Screens.app().getSponsorsList() != null);

        // a sport change clears the game; its live feed then fails
        NavigationBus.getInstance().post(new SportSelectedEvent(Screens.app().getAppState().getSportBySportCode("m-footbl")));
        BusProvider.getInstance().post(new EventUpdateEvent(true));
        // The adapter type is checked with no wait after the two posts, so both must be handled
        // before their posts return.
        assertTrue(fragment.getListAdapter() instanceof GamedayLiveNoEventAdapter);
        View row = fragment.getListAdapter().getView(0, null, fragment.getListView());
        assertTrue(Screens.texts(row).contains("No featured game right now."));
        final View sponsor = row.findViewById(R.id.inprogress_sponsor_image);
        // The sponsor image may become visible only after the row is built, which the wait allows
        // for.
        FeedServerRule.idleUntil(() -> sponsor.getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingTheGameCenterDropsTheArticlesStillLoading() throws Exception {
        final MainActivity activity = Screens.open("live", "m-footbl");
        Screens.await(activity, GameCenterFragment.class);
        FeedServerRule.idleUntil(() -> activity.mFeaturedEvent != null);

        // Two refreshes of the featured game ask twice for its articles; the screen closes before they arrive.
        BusProvider.getInstance().post(new EventUpdateEvent(activity.mFeaturedEvent));
        BusProvider.getInstance().post(new EventUpdateEvent(activity.mFeaturedEvent));
        Screens.close();
        Screens.settle();
    }
}
