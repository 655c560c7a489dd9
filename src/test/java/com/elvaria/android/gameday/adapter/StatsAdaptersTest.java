/*
 * Feeds the sample football game in progress through the app's stats pipeline under Robolectric.
 * setUp parses the stats config into descriptors, maps them with StatisticsFactory and keeps the
 * event's stats by school code. Each test then fills a team, player or plays adapter, renders its
 * rows into a FrameLayout parent and compares the texts that texts() gathers from the visible
 * views.
 */
package com.elvaria.android.gameday.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.old_core.event.view.StatBarChartView;
import com.elvaria.android.gameday.old_core.event.view.StatGroupView;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.stats.StatDescriptor;
import com.elvaria.android.gameday.old_core.model.stats.StatGrouping;
import com.elvaria.android.gameday.old_core.model.stats.StatItem;
import com.elvaria.android.gameday.old_core.model.stats.TeamStat;
import com.elvaria.android.gameday.old_core.model.utils.StatisticsFactory;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.elvaria.android.gameday.utils.ConfigResponseParserStatsDescriptor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.elvaria.android.gameday.view.SampleEvents.event;
import static com.elvaria.android.gameday.view.SampleEvents.find;
import static com.elvaria.android.gameday.SampleFeeds.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The football game in progress of the sample feeds: its stats through the stats descriptors and StatisticsFactory into the team and player stats adapters; its plays into the plays adapter. */
@RunWith(RobolectricTestRunner.class)
public class StatsAdaptersTest {
    /**
     * The rule starts the feed server once for the whole JVM and points the proxy at it.
     */
    @Rule public FeedServerRule feeds = new FeedServerRule();

    private Context mContext;
    private Map<String, StatDescriptor> mDescriptors;
    private Map<String, Object> mStats;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        GamedayApplication app = (GamedayApplication) RuntimeEnvironment.getApplication();
        // A themed context lets the adapters' layouts resolve the theme attributes they refer to.
        mContext = new ContextThemeWrapper(app, R.style.AppTheme);
        // the stats config as the app takes it in, then as the game screens map it
        new ConfigResponseParserStatsDescriptor(app).parseResponse(SampleFeeds.configFile("stats"));
        List<StatDescriptor> list = app.getAppState().getStatDescriptorList();
        // createDescriptorMap takes an array, so the parsed list is copied into one first.
        mDescriptors = StatisticsFactory.createDescriptorMap(list.toArray(new StatDescriptor[list.size()]));
        mStats = event("m-footbl", "live.json").getStats();
    }

    @SuppressWarnings("unchecked")
    private <T> T statsOf(String schoolCode, String key) {
        // The cast is unchecked: the caller's target type decides it, a mismatch throws
        // ClassCastException at the assignment, and an unknown school code throws
        // NullPointerException.
        return (T) ((Map<String, Object>) mStats.get(schoolCode)).get(key);
    }

    /** Texts of the TextViews shown under root (a hidden view hides its children). */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Only each view's own visibility is checked, since rows built outside a window are not
        // attached; a GONE or INVISIBLE view drops its whole subtree.
        if (root.getVisibility() != View.VISIBLE) return texts;
        if (root instanceof TextView) texts.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void teamStatsRowsFollowTheirCategoriesInPriorityOrder() {
        List<TeamStat> stats = StatisticsFactory.createTeamStatList(mDescriptors,
                statsOf("esu", "team"), statsOf("nfu", "team"));
        TeamStatsAdapter adapter = new TeamStatsAdapter(mContext, true);
        // rows arriving in any order are grouped by category priority, then priority
        Collections.reverse(stats);
        adapter.setTeamStats(stats);
        adapter.groupStats();

        List<String> rows = new ArrayList<>();
        FrameLayout parent = new FrameLayout(mContext);
        for (int i = 0; i < adapter.getCount(); i++) {
            // The first row of each category also shows the category name, which is why "Offense"
            // and "Defense" lead two of the rows.
            rows.add(String.join(" | ", texts(adapter.getView(i, null, parent))));
        }
        assertEquals(Arrays.asList(
                "Offense | 241 | Total Yards | 318",
                "150 | Passing Yards | 171",
                "91 | Rushing Yards | 147",
                "13 | First Downs | 18",
                "1 | Turnovers | 0",
                "Defense | 2 | Sacks | 1",
                "0 | Interceptions | 1"), rows);
        // each "bar" stat gets its chart
        assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.team_stats_bar_chart).getVisibility());
        // a chart drawn before its stats arrive shows them once they do
        StatBarChartView chart = new StatBarChartView(mContext, null);
        // The chart is drawn before it has any stats, and the assertion checks that setStats still
        // makes it show.
        chart.draw(new Canvas(Bitmap.createBitmap(320, 40, Bitmap.Config.ARGB_8888)));
        chart.setStats(stats.get(0));
        assertEquals(View.VISIBLE, chart.getVisibility());
    }

    @Test
    public void playerStatsTableHasPlayerRowsAndTeamTotals() {
        Map<String, List<Map<String, Object>>> player = statsOf("nfu", "player");
        List<StatGrouping> groupings = StatisticsFactory.createPlayerStatGroupingList(mDescriptors, player);
        PlayerStatsAdapter adapter = new PlayerStatsAdapter(mContext);
        for (StatGrouping grouping : groupings) {
            adapter.addGrouping(grouping, "");
        }
        // The sample player stats give two groupings, and index 1 is the rushing one.
        assertEquals(2, adapter.getCount());

        StatGroupView rushing = (StatGroupView) adapter.getView(1, null, new FrameLayout(mContext));
        assertEquals("Rushing", ((TextView) rushing.findViewById(R.id.text_view)).getText().toString());
        // The name column is the header, then one name per player, then TEAM for the totals row.
        assertEquals(Arrays.asList("PLAYER", "M. Brandt", "T. Park", "TEAM"),
                texts(rushing.findViewById(R.id.stat_name_list_view)));
        List<String> rows = new ArrayList<>();
        for (TableRow row : find(rushing, TableRow.class)) {
            rows.add(String.join(" ", texts(row)));
        }
        // The totals row sums the player rows: 17 + 6 = 23 carries, 102 + 45 = 147 yards and 1 + 0
        // = 1 touchdown.
        assertEquals(Arrays.asList("CAR YDS TD", "17 102 1", "6 45 0", "23 147 1"), rows);
        // on a phone-wide screen the numbers get their room beside the names
        rushing.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(rushing.findViewById(R.id.horizontal_scroll_view).getMeasuredWidth()
                >= rushing.findViewById(R.id.stat_table_view).getMeasuredWidth());

        // a grouping kept in a saved state comes back whole
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(groupings.get(1), 0);
        // The parcel is rewound to 0 before it is read, or readParcelable would start after the
        // written data.
        parcel.setDataPosition(0);
        PlayerStatsAdapter restored = new PlayerStatsAdapter(mContext);
        restored.addGrouping(parcel.<StatGrouping>readParcelable(StatGrouping.class.getClassLoader()), "");
        assertEquals(texts(rushing), texts(restored.getView(0, null, new FrameLayout(mContext))));
    }

    @Test
    public void teamTotalsOfZerosAndUnderACommaLocaleReadAsNumbers() {
        StatGrouping batting = new StatGrouping();
        // totalTypes tell the totals row which columns to sum and which to average; AB sums 3 + 4
        // = 7.
        batting.key = "basebl-batting";
        batting.labels = new String[]{"AB", "AVG", "OBP", "SB"};
        batting.totalTypes = new String[]{"total", "average", "average", "total"};
        for (String[] stats : new String[][]{{"3", "0", ".500", "0/0 (0%)"}, {"4", "0", "0", "0/0 (0%)"}}) {
            StatItem item = new StatItem();
            item.lastName = "Player";
            item.stats = stats;
            batting.statItems.add(item);
        }
        PlayerStatsAdapter adapter = new PlayerStatsAdapter(mContext);
        adapter.addGrouping(batting, "");
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma; the expected totals still use dots, and
        // finally restores the old default for the other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            List<TableRow> rows = find(adapter.getView(0, null, new FrameLayout(mContext)), TableRow.class);
            // The last TableRow is the team totals row.
            assertEquals("7 .000 0.5 0/0 (0%)", String.join(" ", texts(rows.get(rows.size() - 1))));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void playsShowGoalToGo() throws Exception {
        // The raw feed's distance "10" is replaced by "Goal" before it is parsed with the app's
        // Gson builder.
        Event event = SLVolley.getDefaultGsonBuilder().create().fromJson(read(SampleFeeds.FEEDS + "m-footbl/event/live.json")
                .replace("\"footballDistance\": \"10\"", "\"footballDistance\": \"Goal\""), Event.class);
        PlaysAdapter plays = new PlaysAdapter(mContext);
        plays.setPlays(event.getPlays());
        TextView summary = (TextView) plays.getView(0, null, new FrameLayout(mContext)).findViewById(R.id.event_detail_play_summary);
        // The actual summary is passed as the failure message.
        assertTrue(summary.getText().toString(), summary.getText().toString().startsWith("1st and Goal at "));
    }

    @Test
    public void statusRowStandsInWhileLoadingAndBeforeTheGame() {
        TeamStatsAdapter team = new TeamStatsAdapter(mContext);
        PlayerStatsAdapter player = new PlayerStatsAdapter(mContext);
        team.setTeamStats(StatisticsFactory.createTeamStatList(mDescriptors, statsOf("esu", "team"), statsOf("nfu", "team")));
        FrameLayout parent = new FrameLayout(mContext);

        // While loading, a single status row with a progress view takes the place of all the stat
        // rows.
        team.setIsLoading(true);
        assertEquals(1, team.getCount());
        assertEquals(View.VISIBLE, team.getView(0, null, parent).findViewById(R.id.stats_status_progress).getVisibility());

        team.setIsLoading(false);
        // Clearing the flag brings back the 7 rows of the sample team stats.
        assertEquals(7, team.getCount());

        // With both pregame and error set, the single status row shows the pregame text.
        player.setIsPregame(true);
        player.setIsError(true);
        assertEquals(1, player.getCount());
        assertEquals(Arrays.asList(mContext.getString(R.string.stats_pregame)), texts(player.getView(0, null, parent)));
    }
}
