/*
 * Opens the map tab with the sample config and works its amenity layer dialog. It covers the list
 * of category rows with their check marks, the on/off switch stored per category, the marker
 * visibility that follows, and the dialog's close button. openLayers clicks the amenities button,
 * lets the looper run, and pulls the list out of the dialog fragment tagged MapLayerDialog. rows
 * renders each row as a checked or unchecked label, and marker titles come from MapTab.titles,
 * where hidden markers are bracketed.
 */
package com.elvaria.android.gameday.map;

import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MapLayersTest {
    @Rule public FeedServerRule feeds = new FeedServerRule();

    /**
     * Stays null when open() fails in setUp, since open closes its own activity first; that is why
     * tearDown checks it.
     */
    private MapTab mTab;

    @Before
    public void setUp() throws Exception {
        // The config is loaded first so the tab opens with the sample school's config.
        SampleFeeds.loadConfig();
        mTab = MapTab.open();
    }

    @After
    public void tearDown() {
        if (mTab != null) mTab.close();
    }

    private ListView openLayers() {
        mTab.view(R.id.button_amenities).performClick();
        // 100 ms of looper time lets the dialog fragment's transaction commit before the lookup by
        // tag.
        MapTab.idle(100);
        DialogFragment dialog = (DialogFragment) mTab.activity.getSupportFragmentManager().findFragmentByTag("MapLayerDialog");
        // The list lives in the dialog's own window, not in the tab's view, so it is found through
        // getDialog().
        return (ListView) dialog.getDialog().findViewById(R.id.list);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Assumes every adapter position has a laid-out child at the same index; the four rows
            // are read this way.
            CheckedTextView row = (CheckedTextView) list.getChildAt(i);
            rows.add((row.isChecked() ? "[x] " : "[ ] ") + row.getText());
        }
        return rows;
    }

    @Test
    public void aLayerSwitchedOffHidesItsMarkersAndStaysOff() throws Exception {
        ListView list = openLayers();
        assertEquals(Arrays.asList("[x] First-Aid", "[x] Food", "[x] Gate", "[x] Parking"), rows(list));

        // Position 1 is Food, given the row order asserted just above.
        list.performItemClick(list.getChildAt(1), 1, 1);
        MapTab.idle(100);
        assertEquals(Arrays.asList("[x] First-Aid", "[ ] Food", "[x] Gate", "[x] Parking"), rows(list));
        // The switch is stored under the category name, with true as the default, so a missing key
        // counts as on.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mTab.activity).getBoolean("Food", true));
        // Food's marker is hidden at once, before the dialog closes, and shows bracketed.
        assertEquals(Arrays.asList("(Fox Den Grill)", "First Aid North", "Foxes Field", "Gate A", "Lot P1"), mTab.titles());

        // closing rebuilds the markers from the layer settings, the stadium's too
        list.getRootView().findViewById(R.id.close_btn).performClick();
        MapTab.idle(100);
        assertNull(mTab.activity.getSupportFragmentManager().findFragmentByTag("MapLayerDialog"));
        // The same list as before closing, so the rebuild keeps Food hidden and the others
        // visible.
        assertEquals(Arrays.asList("(Fox Den Grill)", "First Aid North", "Foxes Field", "Gate A", "Lot P1"), mTab.titles());

        // Reopening reads the stored switches, so Food is still unchecked.
        assertEquals(Arrays.asList("[x] First-Aid", "[ ] Food", "[x] Gate", "[x] Parking"), rows(openLayers()));
    }
}
