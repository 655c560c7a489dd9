/*
 * Robolectric tests for the alert settings screen and the push tags it keeps in sync. open()
 * starts AlertsActivity with the app's alerts action, lets the main looper run, and returns the
 * PreferenceFragment in the settings container. tap() clicks a check box through the fragment's
 * ListView, as a user would, and the tests then compare the box state with UAirship's push tags.
 * One test runs MainActivity through its lifecycle to check which alerts it turns on by default.
 * The last test checks the tag formats for the default build and for each championship flag, using
 * a context whose resources report that flag as true.
 */
package com.elvaria.android.gameday.settings;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.activity.AlertsActivity;
import com.elvaria.android.gameday.activity.MainActivity;
import com.urbanairship.UAirship;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertsActivityTest {

    /**
     * JUnit applies this rule around each test, so the work done in setUp already runs inside it.
     */
    @Rule
    public FeedServerRule feeds = new FeedServerRule();

    /**
     * Application context for strings and the default shared preferences. Those preferences
     * persist across the two open() calls within one test.
     */
    private Context mApp;

    @Before
    public void setUp() throws Exception {
        // The returned state is not kept here; the call runs before any activity is built.
        SampleFeeds.loadConfig();
        mApp = RuntimeEnvironment.getApplication();
    }

    private PreferenceFragment open() {
        // buildActivity is given the class directly, so this intent only becomes what the activity
        // reads from getIntent: the alerts action, limited to the app's package.
        Intent intent = new Intent(mApp.getString(R.string.app_alerts_action)).setPackage(mApp.getString(R.string.app_package));
        // setup() takes the activity through create, start, post-create, resume and visible.
        AlertsActivity activity = Robolectric.buildActivity(AlertsActivity.class, intent).setup().get();
        // Runs work posted during setup, so the fragment is in place before the lookup below.
        shadowOf(getMainLooper()).idle();
        // The cast needs the framework PreferenceFragment in that container; anything else throws
        // ClassCastException.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** Taps the check box of the key as the user would, in the screen's list. */
    private void tap(PreferenceFragment fragment, String key) {
        // The preference list is the fragment's android.R.id.list, so the fragment's view must
        // already exist.
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares by identity: the adapter's items are the same Preference objects that
            // findPreference returns.
            if (list.getAdapter().getItem(i) == fragment.findPreference(key)) {
                // Clicking a row view built by the adapter goes through the list's item click
                // handling, so the preference's own click and change listeners run, unlike calling
                // setChecked.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // The key is not a row in the list; the failure message is the key.
        throw new AssertionError(key);
    }

    @Test
    public void checkBoxesPerSportAddAndRemovePushTags() {
        PreferenceFragment fragment = open();
        String gameStart = "nfu_m-baskbl_IN_PROGRESS";
        // Every alert kind the screen must offer: breaking news, football custom alerts, live
        // media, game start and final, plus basketball custom alerts and game start.
        for (String key : new String[]{"alerts_nfu_breakingnews_CUSTOMALERT", "alerts_nfu_m-footbl_CUSTOMALERT",
                "alerts_live_media_nfu_m-footbl_BROADCASTING", "nfu_m-footbl_IN_PROGRESS", "nfu_m-footbl_FINAL",
                "alerts_nfu_m-baskbl_CUSTOMALERT", gameStart}) {
            assertNotNull(key, fragment.findPreference(key));
        }

        // One tap must leave the box checked, so it starts unchecked in a fresh test, with no
        // MainActivity defaults applied.
        tap(fragment, gameStart);
        assertTrue(((CheckBoxPreference) fragment.findPreference(gameStart)).isChecked());
        assertTrue(UAirship.shared().getPushManager().getTags().contains(gameStart));

        // A new start of the screen shows the choice again.
        fragment = open();
        // A new activity and fragment read the stored choice back. A second tap then clears it and
        // removes the push tag.
        assertTrue(((CheckBoxPreference) fragment.findPreference(gameStart)).isChecked());
        tap(fragment, gameStart);
        assertFalse(UAirship.shared().getPushManager().getTags().contains(gameStart));
    }

    @Test
    public void mainScreenSetsTheDefaultAlertsOnceKeepingTheUsersChoice() {
        String gameFinal = "nfu_m-footbl_FINAL";
        // commit() writes synchronously, so this stored false, standing for an earlier user
        // choice, is in place before MainActivity reads it.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean(gameFinal, false).commit();
        // Runs the whole lifecycle through destroy. The default tags must be set somewhere along
        // those steps.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();

        // Defaults cover both sports, e.g. football game start and basketball final, but the
        // stored false keeps football final off.
        Set<String> tags = UAirship.shared().getPushManager().getTags();
        assertTrue(tags.containsAll(Arrays.asList("alerts_nfu_breakingnews_CUSTOMALERT", "alerts_nfu_m-footbl_CUSTOMALERT",
                "nfu_m-footbl_IN_PROGRESS", "nfu_m-baskbl_FINAL")));
        assertFalse(tags.contains(gameFinal));
        // The alerts screen shows the same state as the tags: the default football game start
        // checked and the user's final unchecked.
        PreferenceFragment fragment = open();
        assertTrue(((CheckBoxPreference) fragment.findPreference("nfu_m-footbl_IN_PROGRESS")).isChecked());
        assertFalse(((CheckBoxPreference) fragment.findPreference(gameFinal)).isChecked());
    }

    @Test
    public void tagFormatsOfSchoolAndChampionshipBuilds() {
        // In the default build, game event tags are "nfu_<sport>_<status>", custom and
        // breaking-news tags add an "alerts_" prefix, and media tags add "alerts_live_media_".
        assertEquals("nfu_m-footbl_FINAL", AlertsPreferenceHelper.getSportsEventAlertTag(mApp, "m-footbl", "FINAL"));
        assertEquals("alerts_nfu_m-footbl_CUSTOMALERT", AlertsPreferenceHelper.getEventAlertsTag(mApp, "m-footbl", "CUSTOMALERT"));
        assertEquals("alerts_nfu_breakingnews_CUSTOMALERT", AlertsPreferenceHelper.getBreakingNewsAlertsTag(mApp, "CUSTOMALERT"));
        assertEquals("alerts_live_media_nfu_m-footbl_BROADCASTING",
                AlertsPreferenceHelper.getSportsMediaEventTag(mApp, "m-footbl", "BROADCASTING"));

        // Either flag changes the "nfu" part to "championship" in all four formats. For example,
        // football final becomes "championship_m-footbl_FINAL".
        for (int flag : new int[]{R.bool.is_championship, R.bool.is_conference_championship}) {
            Context build = build(flag);
            assertEquals("championship_m-footbl_FINAL", AlertsPreferenceHelper.getSportsEventAlertTag(build, "m-footbl", "FINAL"));
            assertEquals("alerts_championship_m-footbl_CUSTOMALERT",
                    AlertsPreferenceHelper.getEventAlertsTag(build, "m-footbl", "CUSTOMALERT"));
            assertEquals("alerts_championship_breakingnews_CUSTOMALERT",
                    AlertsPreferenceHelper.getBreakingNewsAlertsTag(build, "CUSTOMALERT"));
            assertEquals("alerts_live_media_championship_m-footbl_BROADCASTING",
                    AlertsPreferenceHelper.getSportsMediaEventTag(build, "m-footbl", "BROADCASTING"));
        }
    }

    /** The app's resources as a build with the given flag set to true would have them. */
    private Context build(final int flag) {
        // Builds new Resources over the application's assets, display metrics and configuration;
        // only getBoolean is overridden.
        final Resources base = RuntimeEnvironment.getApplication().getResources();
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                // The given flag reads true without a lookup; every other id is read from the
                // application's resources.
                return id == flag || base.getBoolean(id);
            }
        };
        // Other calls go to the application. Context.getString also reads through this
        // getResources, so the helpers see one consistent set of resources.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
