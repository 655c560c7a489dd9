/*
 * Opens the More tab for men's basketball, checks its items through the string values of the
 * adapter's items, follows Settings to SettingsActivity, then adds the in-venue video item with
 * showinVenueVideoItemInMoreSection and follows it to GamedayMediaFragment. The @After hook calls
 * Screens.close after each test.
 */
package com.elvaria.android.gameday.gamecenter;

import android.widget.ListAdapter;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.activity.SettingsActivity;
import com.elvaria.android.gameday.fragment.GameDayMoreFragment;
import com.elvaria.android.gameday.fragment.GamedayMediaFragment;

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
import static org.robolectric.Shadows.shadowOf;

/** The More tab lists the sport's sections after "more"; each item opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    @Rule public FeedServerRule feeds = new FeedServerRule();

    @After
    public void close() {
        Screens.close();
    }

    private static List<String> items(GameDayMoreFragment more) {
        List<String> items = new ArrayList<>();
        ListAdapter adapter = more.getListAdapter();
        // Labels come from String.valueOf, so they are the items' toString results and a null item
        // reads as "null".
        for (int i = 0; i < adapter.getCount(); i++) items.add(String.valueOf(adapter.getItem(i)));
        return items;
    }

    @Test
    public void itemsOpenWhatTheyName() throws Exception {
        MainActivity activity = Screens.open("more", "m-baskbl");
        GameDayMoreFragment more = Screens.await(activity, GameDayMoreFragment.class);
        assertTrue(items(more).toString(), items(more).containsAll(Arrays.asList("Bracket", "Fan Guide", "Settings")));

        // the bracket and the fan guide: see BracketTest and FanGuideTest
        Screens.choose(activity, "Settings");
        // Settings starts a separate activity instead of swapping the fragment, so it is checked
        // through the next started intent.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // beacons in the venue add the in-venue video, played from the media section
        activity.showinVenueVideoItemInMoreSection("m-baskbl");
        // The More fragment is awaited again before reading, and the new item is expected last in
        // the list.
        List<String> items = items(Screens.await(activity, GameDayMoreFragment.class));
        assertEquals("In-Venue Video", items.get(items.size() - 1));
        Screens.choose(activity, "In-Venue Video");
        Screens.await(activity, GamedayMediaFragment.class);
    }
}
