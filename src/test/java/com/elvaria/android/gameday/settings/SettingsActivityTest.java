/*
 * Robolectric tests for the settings list that SettingsActivity builds from the sample settings
 * feed. setUp starts the activity and idles until its ListFragment's adapter holds rows. row()
 * finds a row by its Setting action, and click() taps it and returns the next activity the click
 * started. The tests check the row count and titles, the screen or dialog each row opens, and the
 * preferences and titles that toggle rows change.
 */
package com.elvaria.android.gameday.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.AlertsActivity;
import com.elvaria.android.gameday.activity.SettingsActivity;
import com.elvaria.android.gameday.old_core.model.settings.Setting;
import com.elvaria.android.gameday.view.FeedbackDialog;
import com.elvaria.android.gameday.view.WhatsNewDialog;
import com.elvaria.android.gameday.zos.LocationServicesOptInDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public FeedServerRule feeds = new FeedServerRule();

    /**
     * Both fields are set again in setUp for each test. mList is the ListFragment's list, which
     * the row helpers read.
     */
    private SettingsActivity mActivity;
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        SampleFeeds.loadConfig();
        mActivity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Unlike the alerts screen, this container holds a support-library ListFragment.
        final ListFragment fragment = (ListFragment) mActivity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        // The adapter is set and filled after setup returns, so the test idles until it holds at
        // least one row. Reading the list earlier would find it empty. The fragment is final so
        // the lambda can capture it.
        FeedServerRule.idleUntil(() -> fragment.getListAdapter() != null && fragment.getListAdapter().getCount() > 0);
        mList = fragment.getListView();
    }

    /**
     * Linear scan that returns the first row whose Setting has this action. Calling equals on the
     * argument also handles rows whose action is null.
     */
    private int row(String action) {
        for (int i = 0; i < mList.getAdapter().getCount(); i++) {
            if (action.equals(setting(i).getAction())) {
                return i;
            }
        }
        throw new AssertionError(action);
    }

    private Setting setting(int position) {
        // Every adapter item must be a Setting, or the cast throws.
        return (Setting) mList.getAdapter().getItem(position);
    }

    private Intent click(String action) {
        int position = row(action);
        // getNextStartedActivity returns the oldest recorded started intent and removes it, so
        // each click reads its own intent. It is null for rows that show a dialog or only toggle.
        mList.performItemClick(mList.getAdapter().getView(position, null, mList), position, position);
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void listsTheRowsOfTheSettingsFeed() {
        // The sample feed yields nine rows. Row 1 is rendered through the adapter to read its text
        // view.
        assertEquals(9, mList.getAdapter().getCount());
        assertEquals("Buy Tickets", ((TextView) mList.getAdapter().getView(1, null, mList).findViewById(R.id.text))
                .getText().toString());
        // The intro sound row shows its state.
        assertEquals("Intro Sound: Off", setting(row("introSound")).getTitle());
    }

    @Test
    public void rowsOpenTheirScreensAndDialogs() throws Exception {
        // The host's part: a browser that views web pages.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // Registers an activity with a default-category VIEW filter for http, so the web row's
        // intent has something to resolve to.
        shadowOf(mActivity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        shadowOf(mActivity.getPackageManager()).addIntentFilterForActivity(browser, view);

        Intent web = click("web");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://cdn.mediahost.example/apps/prod/feeds/gameday/nfugameday/tickets.html", web.getDataString());

        // The alerts intent is checked by resolving it through the package manager, not by reading
        // a class name from it.
        Intent alerts = click("alerts");
        assertEquals(AlertsActivity.class.getName(),
                mActivity.getPackageManager().resolveActivity(alerts, 0).activityInfo.name);
        assertTrue(alerts.getBooleanExtra("alert_setting_user_initiated", false));

        Intent review = click("review");
        assertEquals("http://play.google.com/store/apps/details?id=com.acc.gameday", review.getDataString());

        // The mail and location rows show dialogs rather than start activities, so their returned
        // intents are ignored.
        click("mail");
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
        click("zos");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LocationServicesOptInDialog);

        click("whatsNew");
        Dialog whatsNew = ShadowDialog.getLatestDialog();
        assertTrue(whatsNew instanceof WhatsNewDialog && whatsNew.isShowing());
        InputStream in = mActivity.getResources().openRawResource(R.raw.whats_new);
        // Delimiter \A (start of input) makes Scanner return the whole stream as one token.
        // Trimming it lets it match the dialog message exactly.
        String notes = new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
        assertEquals(notes, shadowOf((AlertDialog) whatsNew).getMessage().toString());
    }

    @Test
    public void introSoundAndEnvironmentRowsToggle() {
        // The same default preferences that the toggle rows write.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);

        click("introSound");
        // The fallback is the opposite of the expected value, so the assertion passes only if true
        // was actually stored. The check after the second click uses a fallback of true for the
        // same reason.
        assertTrue(prefs.getBoolean("splash_audio_on", false));
        assertEquals("Intro Sound: On", setting(row("introSound")).getTitle());
        click("introSound");
        assertEquals(false, prefs.getBoolean("splash_audio_on", true));
        assertEquals("Intro Sound: Off", setting(row("introSound")).getTitle());

        // The keys GamedayApplication reads the prerelease environment from.
        click("toggleEnvironment");
        // Switching to "int" stores three values: the environment name, an empty plain suffix and
        // "-championship" as the championship suffix. A second click returns to "prod".
        assertEquals("int", prefs.getString("enironmentPreference", null));
        assertEquals("", prefs.getString("enironmentSuffixPreference", null));
        assertEquals("-championship", prefs.getString("enironmentSuffixChampionshipPreference", null));
        assertEquals("Environment: 'int' (Restart Required)", setting(row("toggleEnvironment")).getTitle());
        click("toggleEnvironment");
        assertEquals("prod", prefs.getString("enironmentPreference", null));
    }
}
