/*
 * Robolectric tests that bind sample football and basketball events to the event views and check
 * what they show. SampleEvents.wrapper turns a sport's sample event file into a sport-specific
 * EventWrapper. The tests bind it to the header and bug scoreboards, the scores card and the
 * box-score venue layout. Helpers read the result back. shown() lists the text, or hidden state,
 * of every view of one class. boxScore() flattens the score table. boxScoreVenue() sets the
 * current sport in the shared SLAppState before updating the box score. hasState() checks for
 * custom drawable states such as in-progress or final.
 */
package com.elvaria.android.gameday.view;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.event.view.BoxScoreView;
import com.elvaria.android.gameday.old_core.event.view.CallToActionEventView;
import com.elvaria.android.gameday.old_core.event.view.GameClockEventView;
import com.elvaria.android.gameday.old_core.event.view.ScheduleSummaryTextEventView;
import com.elvaria.android.gameday.old_core.event.view.ScoreboardEventView;
import com.elvaria.android.gameday.old_core.event.view.ScoreboardPossessionEventView;
import com.elvaria.android.gameday.old_core.event.view.TeamNameEventView;
import com.elvaria.android.gameday.old_core.event.view.TeamRankEventView;
import com.elvaria.android.gameday.old_core.event.view.VenueEventView;
import com.elvaria.android.gameday.old_core.event.view.state.EventState;
import com.elvaria.android.gameday.old_core.event.wrapper.BasketballEventWrapper;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapperFactory;
import com.elvaria.android.gameday.old_core.event.wrapper.FootballEventWrapper;
import com.elvaria.android.gameday.old_core.model.news.Article;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.elvaria.android.gameday.view.SampleEvents.find;
import static com.elvaria.android.gameday.view.SampleEvents.wrapper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An event of each sport in the sample feeds, through EventWrapperFactory, bound to the scoreboards, the scores card and the box score; a game's article. */
@RunWith(RobolectricTestRunner.class)
public class EventScoreboardViewsTest {
    @Rule public FeedServerRule feeds = new FeedServerRule();

    private Context mContext;
    /**
     * The state returned by loadConfig. boxScoreVenue changes its current sport, so tests see the
     * sport they last set.
     */
    private SLAppState mState;

    @Before
    public void setUp() throws Exception {
        mState = SampleFeeds.loadConfig();
        // A themed wrapper, so the views' styled attributes resolve against AppTheme.
        mContext = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    /** Text of each view in layout order; a view not shown reads "gone"/"invisible". */
    private static List<String> shown(View root, Class<? extends TextView> type) {
        List<String> texts = new ArrayList<>();
        for (TextView view : find(root, type)) {
            // VISIBLE gives the text, GONE gives "gone", and any other visibility, i.e. INVISIBLE,
            // gives "invisible".
            texts.add(view.getVisibility() == View.VISIBLE ? view.getText().toString()
                    : view.getVisibility() == View.GONE ? "gone" : "invisible");
        }
        return texts;
    }

    /** Box-score columns as "label:away/home". */
    private static String boxScore(View boxScoreVenue) {
        // Each child of the table is one column laid out vertically. Child 0 is the period label,
        // child 1 the away score and child 3 the home score; child 2 is not read.
        LinearLayout container = (LinearLayout) boxScoreVenue.findViewById(R.id.scores_table_container);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout column = (LinearLayout) container.getChildAt(i);
            // A space separates columns after the first, giving for example "1:3/7 2:7/7".
            sb.append(i > 0 ? " " : "").append(((TextView) column.getChildAt(0)).getText()).append(':')
                    .append(((TextView) column.getChildAt(1)).getText()).append('/').append(((TextView) column.getChildAt(3)).getText());
        }
        return sb.toString();
    }

    private View boxScoreVenue(EventWrapper w, String sportCode) {
        // The state is set to the event's sport before being passed to BoxScoreView.update.
        mState.setCurrentSport(mState.getSportBySportCode(sportCode));
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_box_score_venue, null);
        ((BoxScoreView) view.findViewById(R.id.box_score_view)).update(w, mState);
        ((InProgressLinearLayout) view.findViewById(R.id.on_base_linear_layout)).update(w);
        return view;
    }

    private static boolean hasState(View view, int stateAttr) {
        // getDrawableState holds the state attributes merged in by the view, so membership here
        // shows, for example, whether the view is in the in-progress state.
        for (int state : view.getDrawableState()) {
            if (state == stateAttr) return true;
        }
        return false;
    }

    @Test
    public void footballInProgressShowsScoresClockPossessionAndPaddedBoxScore() throws Exception {
        EventWrapper w = wrapper("m-footbl", "live.json");
        assertTrue(w instanceof FootballEventWrapper);

        HeaderEventScoreboardView header = new HeaderEventScoreboardView(mContext);
        // setLoading first, so the test shows that update swaps the loading view for the content.
        header.setLoading();
        header.update(w);
        assertEquals(View.GONE, header.findViewById(R.id.scoreboard_loading).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.scoreboard_content).getVisibility());
        assertEquals(Arrays.asList("East State", "Northfield"), shown(header, TeamNameEventView.class));
        // Away comes first, then home, in the same order as the team names: East State 10,
        // Northfield 17.
        assertEquals(Arrays.asList("10", "17"), shown(header, ScoreboardEventView.class));
        assertEquals(Arrays.asList("3RD - 08:42"), shown(header, GameClockEventView.class));
        // "V35" is the visitor's 35-yard line
        assertEquals(Arrays.asList("2nd & 7 at ESU 35"), shown(header, ScheduleSummaryTextEventView.class));
        // the home team has the ball: only its score shows the arrow
        List<ScoreboardEventView> scores = find(header, ScoreboardEventView.class);
        assertFalse(scores.get(0).getPossessionArrowEnabled());
        assertTrue(scores.get(1).getPossessionArrowEnabled());
        // The header itself carries the in-progress drawable state.
        assertTrue(hasState(header, R.attr.state_inprogress));

        BugScoreboardView bug = new BugScoreboardView(mContext);
        bug.update(w);
        // The bug shows team abbreviations where the header shows full names.
        assertEquals(Arrays.asList("ESU", "NFU"), shown(bug, TeamNameEventView.class));
        assertEquals(Arrays.asList("10", "17"), shown(bug, ScoreboardEventView.class));

        // three quarters played of four: the fourth is padded with "--"; then the total
        View boxScoreVenue = boxScoreVenue(w, "m-footbl");
        // The totals match the quarters: away 3+7+0=10, home 7+7+3=17.
        assertEquals("1:3/7 2:7/7 3:0/3 4:--/-- T:10/17", boxScore(boxScoreVenue));
        assertEquals(View.VISIBLE, boxScoreVenue.findViewById(R.id.box_score_view).getVisibility());
        assertEquals(View.VISIBLE, boxScoreVenue.findViewById(R.id.on_base_linear_layout).getVisibility());
        // the possession group updates as an event group too, and points at the home team
        PossessionArrowViewGroup possession = find(boxScoreVenue, PossessionArrowViewGroup.class).get(0);
        assertEquals(View.VISIBLE, possession.getVisibility());
        assertTrue(hasState(possession, R.attr.state_inprogress));
        // The away icon is INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, boxScoreVenue.findViewById(R.id.home_possession_icon).getVisibility());
        assertEquals(View.INVISIBLE, boxScoreVenue.findViewById(R.id.away_possession_icon).getVisibility());
    }

    @Test
    public void possessionTextStaysShownOverRepeatedUpdates() throws Exception {
        EventWrapper w = wrapper("m-footbl", "live.json");
        // The teamDesignator attribute picks which team each view speaks for.
        ScoreboardPossessionEventView home = new ScoreboardPossessionEventView(mContext,
                Robolectric.buildAttributeSet().addAttribute(R.attr.teamDesignator, "home").build());
        ScoreboardPossessionEventView away = new ScoreboardPossessionEventView(mContext,
                Robolectric.buildAttributeSet().addAttribute(R.attr.teamDesignator, "away").build());
        // Three rounds of updates on the same views: after each one the home view must still show
        // "Ball" and the arrow, and the away view no arrow.
        for (int i = 0; i < 3; i++) {
            home.update(w);
            away.update(w);
            assertEquals(View.VISIBLE, home.getVisibility());
            assertEquals("Ball", home.getText().toString());
            assertTrue(home.getPossessionArrowEnabled());
            assertFalse(away.getPossessionArrowEnabled());
        }
    }

    @Test
    public void footballGameWithoutStatusShowsNoPossessionArrow() throws Exception {
        // Parses the live feed with SLVolley's default Gson builder after removing the status
        // field. The removed text must match the file exactly, spacing included, for the event to
        // parse without a status.
        EventWrapper w = EventWrapperFactory.getEventWrapper(SLVolley.getDefaultGsonBuilder().create().fromJson(
                SampleFeeds.read(SampleFeeds.FEEDS + "m-footbl/event/live.json").replace("\"eventStatus\": \"IN_PROGRESS\",", ""), Event.class));
        HeaderEventScoreboardView header = new HeaderEventScoreboardView(mContext);
        header.update(w);
        // The scores still show, but without a status neither team gets the possession arrow.
        assertEquals(Arrays.asList("10", "17"), shown(header, ScoreboardEventView.class));
        for (ScoreboardEventView score : find(header, ScoreboardEventView.class)) {
            assertFalse(score.getPossessionArrowEnabled());
        }
        ScoreboardPossessionEventView home = new ScoreboardPossessionEventView(mContext,
                Robolectric.buildAttributeSet().addAttribute(R.attr.teamDesignator, "home").build());
        home.update(w);
        assertFalse(home.getPossessionArrowEnabled());
    }

    @Test
    public void callToActionIconFollowsTheLiveMedia() throws Exception {
        // a style with a watch icon and no default icon
        CallToActionEventView cta = new CallToActionEventView(mContext,
                Robolectric.buildAttributeSet().addAttribute(R.attr.drawableLeftWatch, "@drawable/ic_media_on").build());
        cta.update(wrapper("m-footbl", "live.json"));
        // Index 0 of getCompoundDrawables is the left drawable, followed by top, right and bottom.
        assertNotNull(cta.getCompoundDrawables()[0]);
        // the next game has no live video: the watch icon goes
        cta.update(wrapper("m-footbl", "fb-2024-09-21.json"));
        assertNull(cta.getCompoundDrawables()[0]);
    }

    @Test
    public void basketballFinalCardShowsWinnerFinalStatusAndVenueWithTvStation() throws Exception {
        EventWrapper w = wrapper("m-baskbl", "bb-2024-11-08.json");
        assertTrue(w instanceof BasketballEventWrapper);

        GamedayScoresEventView card = new GamedayScoresEventView(mContext, w.getEvent(), 0);
        card.update(w);
        assertEquals(Arrays.asList("FINAL"), shown(card, GameClockEventView.class));
        assertEquals(Arrays.asList("East State University", "Northfield University"), shown(card, TeamNameEventView.class));
        // The away team has no rank, so its view is GONE; the home team shows "#18".
        assertEquals(Arrays.asList("gone", "#18"), shown(card, TeamRankEventView.class));
        assertEquals(Arrays.asList("65", "72"), shown(card, ScoreboardEventView.class));
        List<ScoreboardEventView> scores = find(card, ScoreboardEventView.class);
        // Scores 65 to 72 make the away side FinalLoser and the home side FinalWinner.
        assertEquals(EventState.FinalLoser, scores.get(0).getScoreboardState());
        assertEquals(EventState.FinalWinner, scores.get(1).getScoreboardState());
        // The venue line joins the location and the TV station.
        assertEquals(Arrays.asList("Northfield, MN - NFU-TV"), shown(card, VenueEventView.class));
        assertTrue(hasState(card, R.attr.state_final));

        // a final game gets no padded periods, and the in-progress row and possession arrow stay hidden
        View boxScoreVenue = boxScoreVenue(w, "m-baskbl");
        // Two halves, with totals 30+35=65 away and 38+34=72 home. No "--" column is added.
        assertEquals("1:30/38 2:35/34 T:65/72", boxScore(boxScoreVenue));
        assertEquals(View.GONE, boxScoreVenue.findViewById(R.id.on_base_linear_layout).getVisibility());
        assertEquals(View.GONE, find(boxScoreVenue, PossessionArrowViewGroup.class).get(0).getVisibility());
    }

    @Test
    public void footballPregameCardBlanksZeroScoresAndHidesTheBoxScore() throws Exception {
        EventWrapper w = wrapper("m-footbl", "fb-2024-09-21.json");
        GamedayScoresEventView card = new GamedayScoresEventView(mContext, w.getEvent(), 0);
        card.update(w);
        // Before the game, scores of zero show as empty text rather than "0".
        assertEquals(Arrays.asList("", ""), shown(card, ScoreboardEventView.class));
        assertEquals(Arrays.asList("Road trip to Lakeside Bowl."), shown(card, ScheduleSummaryTextEventView.class));
        assertTrue(hasState(card, R.attr.state_pregame));

        View boxScoreVenue = boxScoreVenue(w, "m-footbl");
        assertEquals(View.GONE, boxScoreVenue.findViewById(R.id.box_score_view).getVisibility());
        assertEquals(View.GONE, boxScoreVenue.findViewById(R.id.on_base_linear_layout).getVisibility());
    }

    @Test
    public void nullUpdateKeepsTheScoreboardsLoading() throws Exception {
        HeaderEventScoreboardView header = new HeaderEventScoreboardView(mContext);
        BugScoreboardView bug = new BugScoreboardView(mContext);
        header.setLoading();
        bug.setLoading();
        // A null update leaves both scoreboards in the loading state, and the bug's score views
        // stay gone.
        header.update(null);
        bug.update(null);
        assertEquals(View.VISIBLE, header.findViewById(R.id.scoreboard_loading).getVisibility());
        assertEquals(View.VISIBLE, bug.findViewById(R.id.scoreboard_loading).getVisibility());
        assertEquals(Arrays.asList("gone", "gone"), shown(bug, ScoreboardEventView.class));

        // the factory's wrapper for no event hides the box score and the in-progress row
        View boxScoreVenue = boxScoreVenue(EventWrapperFactory.getEventWrapper(null), "m-footbl");
        assertEquals(View.GONE, boxScoreVenue.findViewById(R.id.box_score_view).getVisibility());
        assertEquals(View.GONE, boxScoreVenue.findViewById(R.id.on_base_linear_layout).getVisibility());
    }

    @Test
    public void articleWithoutTextShowsItsHeadlineAlone() {
        ArticleDetailView view = new ArticleDetailView(mContext);
        view.update(new Gson().fromJson("{\"headline\":\"Foxes roll past Riverside\"}", Article.class));
        // The JSON gives only a headline, so the other three text views in the layout are GONE.
        assertEquals(Arrays.asList("Foxes roll past Riverside", "gone", "gone", "gone"), shown(view, TextView.class));
    }
}
