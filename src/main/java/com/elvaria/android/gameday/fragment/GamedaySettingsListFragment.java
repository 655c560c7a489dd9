package com.elvaria.android.gameday.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.adapter.SettingsListAdapter;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.LocationServicesChangedEvent;
import com.elvaria.android.gameday.old_core.model.settings.Setting;
import com.elvaria.android.gameday.old_core.settings.adapter.SLSettingsListAdapter;
import com.elvaria.android.gameday.old_core.settings.fragment.SLSettingsFragment;
import com.elvaria.android.gameday.utils.AnalyticsUtil;
import com.elvaria.android.gameday.utils.IntentUtils;
import com.elvaria.android.gameday.utils.UrlGenerator;
import com.elvaria.android.gameday.view.FeedbackDialog;
import com.elvaria.android.gameday.view.WhatsNewDialog;
import com.elvaria.android.gameday.zos.LocationServicesOptInDialog;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

/**
 * Settings screen that handles the actions SLSettingsFragment passes down. It keeps the dialogs it
 * opens so onDestroy can dismiss any that are still showing.
 */
public class GamedaySettingsListFragment extends SLSettingsFragment {

    // Bundle Extra info for SettingsAlert
    public static final String ALERT_SETTING_CLICKED = "alert_setting_user_initiated";

    // Shared preference
    private static final String SPLASH_AUDIO_ON = "splash_audio_on";

    /**
     * Each field holds only the most recent dialog of its kind, because opening another one
     * replaces the reference.
     */
    private FeedbackDialog mFeedbackDialog;
    private WhatsNewDialog mWhatsNewDialog;
    private LocationServicesOptInDialog mLocationServicesDialog;

    /**
     * Events are sent only when the send_analytics resource is true. The setting's title is the
     * event label.
     */
    private void sendAnalytics(Setting setting) {
        if (getResources().getBoolean(R.bool.send_analytics)) {
            // Set Analytics Event
            AnalyticsUtil.sendAnalyticsEvent("Settings", "Selected Item", setting.getTitle());
        }
    }
    /* Inherited Actions from SLSettingsFragment */

    // Handle Web Action
    @Override
    protected void handleWebAction(Setting setting) {
        // A null setting or an empty URL does nothing, not even analytics.
        if (setting != null && !TextUtils.isEmpty(setting.getUrl())) {
            // Send Analytics
            sendAnalytics(setting);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The stored URL is a template and is filled in from the context before it is parsed.
            String url = UrlGenerator.getPopulatedTempletizedUrl(setting.getUrl(), getContext());
            intent.setData(Uri.parse(url));
            // The activity is started only if some app can handle the intent; otherwise the tap is
            // dropped without any message.
            if (IntentUtils.isIntentAvailable(getActivity().getPackageManager(), intent)) {
                startActivity(intent);
            }
        }
    }

    // Handle Alerts Action
    @Override
    protected void handleAlertsAction(Setting setting) {
        Intent intent = new Intent(getString(R.string.app_alerts_action));
        // Pinning the intent to our own package keeps the custom action from resolving to another
        // app.
        intent.setPackage(getString(R.string.app_package));
        intent.putExtra(ALERT_SETTING_CLICKED, true);
        startActivity(intent);
    }


    // Handle Mail Action
    @Override
    protected void handleMailAction(Setting setting) {
        sendAnalytics(setting);
        showFeedbackTypeDialog();
    }

    // Handle What's New Action
    @Override
    protected void handleWhatsNewAction(Setting setting) {
        sendAnalytics(setting);
        showWhatsNewDialog();
    }

    // Handle CTA for Your Location Action
    @Override
    protected void handleZosAction(Setting setting) {
        sendAnalytics(setting);
        showLocationServicesDialog();
    }

    // Handle Review App
    @Override
    protected void handleReviewAction(Setting setting) {
        sendAnalytics(setting);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getString(R.string.app_package)));
        if (IntentUtils.isIntentAvailable(getActivity().getPackageManager(), intent)) {
            startActivity(intent);
        }
    }

    // Toggle Environment Action
    @Override
    protected void handleToggleEnvironmentAction(Setting setting) {
        // Any stored value other than the default environment switches to the default, so the
        // toggle always moves between the two configured environments.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String currentEnvironment = preferences.getString("enironmentPreference",
                getString(R.string.prerelease_default_environment));
        String env_suffix;
        String env_suffix_championship;
        if (currentEnvironment.equals(getString(R.string.prerelease_default_environment))) {
            currentEnvironment = getString(R.string.prerelease_alternate_environment);
            env_suffix = getString(R.string.prerelease_alternate_env_suffix);
            env_suffix_championship = getString(R.string.prerelease_alternate_env_suffix_championship);
        } else {
            currentEnvironment = getString(R.string.prerelease_default_environment);
            env_suffix = getString(R.string.prerelease_default_env_suffix);
            env_suffix_championship = getString(R.string.prerelease_default_env_suffix_championship);
        }
        // The environment name and both suffixes are written in one commit(), which is
        // synchronous, so all three are stored together before the title is updated.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("enironmentPreference", currentEnvironment);
        editor.putString("enironmentSuffixPreference", env_suffix);
        editor.putString("enironmentSuffixChampionshipPreference", env_suffix_championship);
        editor.commit();
        setting.setTitle("Environment: '" + currentEnvironment + "' (Restart Required)");
        mAdapter.notifyDataSetChanged();
    }

    // Toggle Splash Audio
    @Override
    protected void handleToggleSplashAudio(Setting setting) {
        // A missing key counts as off, so the first tap turns audio on. This matches
        // appendSoundState, which shows "Off" for a missing key.
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        if (!preferences.contains(SPLASH_AUDIO_ON)) {
            preferences.edit().putBoolean(SPLASH_AUDIO_ON, true).commit();
            // The state word is swapped inside the existing title rather than rebuilding it, so
            // the title must already carry the word added by appendSoundState.
            setting.setTitle(setting.getTitle().replace("Off", "On"));
        } else if (preferences.getBoolean(SPLASH_AUDIO_ON, true)) {
            preferences.edit().putBoolean(SPLASH_AUDIO_ON, false).commit();
            setting.setTitle(setting.getTitle().replace("On", "Off"));
        } else {
            preferences.edit().putBoolean(SPLASH_AUDIO_ON, true).commit();
            setting.setTitle(setting.getTitle().replace("Off", "On"));
        }

        // Send Analytics
        sendAnalytics(setting);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends "On" or "Off" straight onto the title with no separator, so the base title must
     * supply its own spacing. For example, "Audio: " becomes "Audio: Off".
     */
    @Override
    protected void appendSoundState(Setting setting) {

        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        if (!preferences.contains(SPLASH_AUDIO_ON)) {
            setting.setTitle(setting.getTitle() + "Off");
        } else if (preferences.getBoolean(SPLASH_AUDIO_ON, true)) {
            setting.setTitle(setting.getTitle() + "On");
        } else {
            setting.setTitle(setting.getTitle() + "Off");
        }
    }

    private void showFeedbackTypeDialog() {
        // The activity's application must be a GamedayApplication, or this cast throws.
        mFeedbackDialog = new FeedbackDialog(getActivity(), (GamedayApplication) getActivity().getApplication());
        mFeedbackDialog.show();
    }

    private void showWhatsNewDialog() {
        mWhatsNewDialog = new WhatsNewDialog(getActivity(), R.raw.whats_new,
                new WeakReference<>((GamedayApplication) getActivity().getApplication()));
        mWhatsNewDialog.show();
    }

    private void showLocationServicesDialog() {
        mLocationServicesDialog = new LocationServicesOptInDialog(getActivity());
        mLocationServicesDialog.show();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Boolean.valueOf gives true only for "true", ignoring case. Any other resource value
        // turns prerelease off.
        prereleaseEnabled = Boolean.valueOf(getString(R.string.prerelease_enabled));
        defaultEnvironment = getString(R.string.prerelease_default_environment);

        // Stays registered for the fragment's whole life and is paired with the unregister in
        // onDestroy.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getResources().getBoolean(R.bool.send_analytics)) {
            AnalyticsUtil.sendAnalyticsScreenView("Settings", null);
        }
    }

    @Subscribe
    public void onLocationServicesChangedEvent(LocationServicesChangedEvent event) {
        // A change in location opt-in can change what the rows show, so the list is redrawn.
        getListAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Open dialogs are tied to the activity window, so they are dismissed here along with the
        // fragment.
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        if (mFeedbackDialog != null && mFeedbackDialog.isShowing())
            mFeedbackDialog.dismiss();
        if (mWhatsNewDialog != null && mWhatsNewDialog.isShowing())
            mWhatsNewDialog.dismiss();
        if (mLocationServicesDialog != null && mLocationServicesDialog.isShowing())
            mLocationServicesDialog.dismiss();
    }

    @Override
    protected SLSettingsListAdapter createListAdapter() {
        return new SettingsListAdapter(getActivity(), getAppState());
    }
}
