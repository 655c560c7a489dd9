/*
 * Opens the More tab for men's basketball through the Screens helper, chooses "Bracket" and checks
 * GamedayBracketFragment's tiles, image, default pick, refresh behaviour and tap handling. Each
 * tile's view carries its Event as its tag, which is how the test reads the tile order. The @After
 * hook calls Screens.close after each test, and each test begins with Screens.open. The second
 * test removes defaultBracketImage from the loaded config's metadata before opening the bracket,
 * then expects the tiles to become visible anyway.
 */
package com.elvaria.android.gameday.gamecenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.fragment.GameDayMoreFragment;
import com.elvaria.android.gameday.fragment.GamedayBracketFragment;
import com.elvaria.android.gameday.old_core.model.schedule.Event;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The bracket: one tile per game in bracket order over the image; a tap picks the game and goes back. */
@RunWith(RobolectricTestRunner.class)
public class BracketTest {
    @Rule public FeedServerRule feeds = new FeedServerRule();

    @After
    public void close() {
        Screens.close();
    }

    @Test
    public void tilesInBracketOrderAndATapPicksTheGame() throws Exception {
        final MainActivity activity = Screens.open("more", "m-baskbl");
        Screens.choose(activity, "Bracket");
        GamedayBracketFragment bracket = Screens.await(activity, GamedayBracketFragment.class);
        // The container holds one child view per game tile.
        final LinearLayout tiles = (LinearLayout) bracket.getView().findViewById(R.id.container);
        final View progress = bracket.getView().findViewById(R.id.bracket_progress_container);
        // Both conditions are awaited together, so the checks below see the finished state and not
        // tiles counted while the progress still shows.
        FeedServerRule.idleUntil(() -> tiles.getChildCount() == 3 && progress.getVisibility() == View.GONE);

        // the feed lists semifinal, championship, quarterfinal in another order; the tiles follow the
        // configured tags playoff_tag_1, championship_tag, playoff_tag_2
        List<String> ids = new ArrayList<>();
        // The cast relies on each tile's tag being its game's Event; a tile tagged with anything
        // else throws ClassCastException.
        for (int i = 0; i < tiles.getChildCount(); i++) ids.add(((Event) tiles.getChildAt(i).getTag()).getId());
        // Tile 0 is the semifinal game: tapping it below selects bb-2025-03-14 with the display
        // tag "semifinal".
        assertEquals(Arrays.asList("bb-2025-03-14", "bb-2025-03-16", "bb-2025-03-13"), ids);
        assertNotNull(((ImageView) bracket.getView().findViewById(R.id.bracket_image)).getDrawable());
        assertEquals(View.VISIBLE, tiles.getVisibility());
        // the championship game is the default pick
        assertEquals("championship", Screens.app().getSelectedEventTag().getDisplayTag());
        assertEquals("bb-2025-03-16", Screens.app().getSelectedEventId());

        // a refresh shows the progress until the games are back
        activity.refreshContent();
        // These are read straight after refreshContent with no idling, so the switch to the
        // progress view must happen within that call.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, tiles.getVisibility());
        FeedServerRule.idleUntil(() -> progress.getVisibility() == View.GONE && tiles.getVisibility() == View.VISIBLE);

        // A click on tile 0 moves the selection from the championship default to the semifinal
        // asserted above.
        tiles.getChildAt(0).performClick();
        assertEquals("bb-2025-03-14", Screens.app().getSelectedEventId());
        assertEquals("semifinal", Screens.app().getSelectedEventTag().getDisplayTag());
        // back to the section shown before the bracket (the stream section when there was none)
        Screens.await(activity, GameDayMoreFragment.class);
    }

    @Test
    public void withoutABracketImageTheLoadedTilesShow() throws Exception {
        final MainActivity activity = Screens.open("more", "m-baskbl");
        // The key is removed before Bracket is chosen, so the fragment reads a config without it.
        Screens.app().getAppState().getAppConfig().getMetadata().remove("defaultBracketImage");
        Screens.choose(activity, "Bracket");
        GamedayBracketFragment bracket = Screens.await(activity, GamedayBracketFragment.class);
        final LinearLayout tiles = (LinearLayout) bracket.getView().findViewById(R.id.container);
        final View progress = bracket.getView().findViewById(R.id.bracket_progress_container);
        // Only the tiles and progress are awaited here; the image view is not checked in this
        // case.
        FeedServerRule.idleUntil(() -> tiles.getChildCount() == 3 && progress.getVisibility() == View.GONE
                && tiles.getVisibility() == View.VISIBLE);
    }
}
