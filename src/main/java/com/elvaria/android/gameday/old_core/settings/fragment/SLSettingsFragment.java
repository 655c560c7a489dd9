package com.elvaria.android.gameday.old_core.settings.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.SLFeedListFragment;
import com.elvaria.android.gameday.old_core.model.settings.Setting;
import com.elvaria.android.gameday.old_core.model.settings.Settings;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderError;
import com.elvaria.android.gameday.old_core.settings.adapter.SLSettingsListAdapter;

/**
 * SLSettingsFragment is the most base SL implementation of the settings fragment. The concept is
 * to load a list of settings, with each settings representing a given action. When the settings
 * is clicked, the action will be determined and handled. Supports the basic actions of the
 * settings scheme, as well as additional actions by overriding the settings fragment.
 * <p/>
 */
public class SLSettingsFragment extends SLFeedListFragment<Settings> {

    /**
     * Action values are matched ignoring case against Setting.getAction(), both when the list is
     * filled and when a row is clicked.
     */
    public static final String SETTINGS_ACTION_ALERTS = "alerts";
    public static final String SETTINGS_ACTION_MAIL = "mail";
    public static final String SETTINGS_ACTION_WEB = "web";
    public static final String SETTINGS_ACTION_WHATS_NEW = "whatsNew";
    public static final String SETTINGS_ACTION_ZOS = "zos";
    public static final String SETTINGS_ACTION_VERSION = "version";
    public static final String SETTINGS_ACTION_REVIEW = "review";
    
    /***
     * The action to toggle the server environment.
     */
    public static final String SETTINGS_ACTION_TOGGLE_ENVIRONMENT = "toggleEnvironment";
    
    public static final String SETTINGS_ACTION_INTRO_SOUND = "introSound";

    /**
     * When true, an environment row built here is appended after the feed's settings.
     */
    protected boolean prereleaseEnabled;
    protected String defaultEnvironment;
            
    /**
     * The adapter to be utilized by the list fragment.
     */
    protected SLSettingsListAdapter mAdapter;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter exists only from this point on. onAcceptedFeedResponse and onListItemClick
        // both check it for null before use.
        super.onActivityCreated(savedInstanceState);

        mAdapter = createListAdapter();
        setListAdapter(mAdapter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<Settings> getResponseType() {
        return Settings.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFeedError(SLFeedLoaderError error) {
        super.onFeedError(error);

        // The list is shown even on error so the loading state ends. The adapter keeps whatever
        // rows it already held.
        setListShown(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAcceptedFeedResponse(Settings response) {
        // Check for a well formed response from the parent, and ensure that we have an adapter to populate.
        if (response != null && response.getSettings() != null && !response.getSettings().isEmpty()
                && mAdapter != null) {
            
            // Clearing first keeps a reload from appending a second copy of every setting.
            mAdapter.clear();

            for (Setting setting : response.getSettings()) {
                // appendSoundState runs before add, so any change it makes to the setting is in
                // place when the row is bound. The base implementation does nothing.
                if ( SETTINGS_ACTION_INTRO_SOUND.equalsIgnoreCase(setting.getAction())) {
                    appendSoundState(setting);
                }
                mAdapter.add(setting);
            }
            
            // This row does not come from the feed and is always added last.
            if ( prereleaseEnabled ) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Falls back to defaultEnvironment when nothing is stored. Any code that saves
                // this value must use exactly the same key string.
                String server = sharedPref.getString("enironmentPreference", defaultEnvironment);

                Setting environmentSetting = new Setting();
                environmentSetting.setAction(SETTINGS_ACTION_TOGGLE_ENVIRONMENT);
                // For example, a stored value of staging gives the title Environment 'staging'.
                environmentSetting.setTitle("Environment '"+server+"'");
                environmentSetting.setType(SETTINGS_ACTION_TOGGLE_ENVIRONMENT);
                mAdapter.add(environmentSetting);
            }


            mAdapter.notifyDataSetChanged();
            setListShown(true);

        } else {
            // An empty or missing settings list leaves the adapter's previous rows in place.
            setListShown(true);
        }
    }

    @Override
    protected int getResIdMenu() {
        return 0;
    }

    @Override
    protected int getResIdRefreshMenuItem() {
        return 0;
    }

    @Override
    protected int getResIdListView() {
        return R.layout.fragment_settings;
    }

    @Override
    public String getSectionId() {
        return "settings";
    }

    @Override
    public void clearAdapter() {
        // not yet implemented.
    }

    /**
     * Creates the base SL implementation of settings list adapter for the settings fragment.
     *
     * @return SLSettingsListAdapter
     */
    @Override
    protected SLSettingsListAdapter createListAdapter() {
        // onActivityCreated installs whatever this returns, so subclasses can supply their own
        // SLSettingsListAdapter subclass.
        return new SLSettingsListAdapter(getActivity());
    }

    @Override
    public String[] getAdditionalTemplateKeyValues() {
        return new String[0];
    }

    @Override
    public GsonBuilder getGsonBuilder() {
        return null;
    }

    /**
     * Called whenever a list item is clicked. Determines the action of the settings at the provided position,
     * and handles the action.
     *
     * @param l        Listview.
     * @param v        Clicked view.
     * @param position Position of the settings.
     * @param id       Provided id.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Ensure that the adapter has been populated with a valid settings.
        if (mAdapter != null && mAdapter.getItem(position) != null
                && !TextUtils.isEmpty(mAdapter.getItem(position).getAction())) {

            // super is called only for rows with a non-null setting and a non-empty action. Other
            // clicks are dropped entirely.
            super.onListItemClick(l, v, position, id);

            Setting setting = mAdapter.getItem(position);

            // The checks run in order and the first match wins. Anything unmatched goes to
            // handleUnknownAction.
            if (SETTINGS_ACTION_ALERTS.equalsIgnoreCase(setting.getAction())) {
                handleAlertsAction(setting);

            } else if (SETTINGS_ACTION_MAIL.equalsIgnoreCase(setting.getAction())) {
                handleMailAction(setting);

            } else if (SETTINGS_ACTION_WEB.equalsIgnoreCase(setting.getAction())) {
                handleWebAction(setting);

            } else if (SETTINGS_ACTION_WHATS_NEW.equalsIgnoreCase(setting.getAction())) {
                handleWhatsNewAction(setting);

            } else if (SETTINGS_ACTION_ZOS.equalsIgnoreCase(setting.getAction())) {
                handleZosAction(setting);

            } else if (SETTINGS_ACTION_VERSION.equalsIgnoreCase(setting.getAction())) {
                handleVersionAction(setting);

            } else if (SETTINGS_ACTION_REVIEW.equalsIgnoreCase(setting.getAction())) {
                handleReviewAction(setting);

            } else if (SETTINGS_ACTION_TOGGLE_ENVIRONMENT.equalsIgnoreCase(setting.getAction())) {
                handleToggleEnvironmentAction(setting);
            } else if (SETTINGS_ACTION_INTRO_SOUND.equalsIgnoreCase(setting.getAction())) {
                handleToggleSplashAudio(setting);
            } else {
                handleUnknownAction(setting);
            }
        }

    }

    /**
     * Handles the review action for the provided setting.
     *
     * @param setting Setting representing the review action.
     */
    protected void handleReviewAction(Setting setting) {
        // not yet implemented by base settings fragment, up to sub class.
    }

    /**
     * Handles the show alerts action for the provided setting.
     *
     * @param setting Setting representing the show alerts action.
     */
    protected void handleAlertsAction(Setting setting) {
        // not yet implemented by base settings fragment, up to sub class.
    }

    /**
     * Handles the mail action for the provided setting.
     *
     * @param setting Setting representing the mail action.
     */
    protected void handleMailAction(Setting setting) {
        // not yet implemented by base settings fragment, up to sub class.
    }

    /**
     * Handles the web action for the provided setting.
     *
     * @param setting Setting representing the web action.
     */
    protected void handleWebAction(Setting setting) {
        // not yet implemented by the base settings fragment, up to sub class.
    }

    /**
     * Handles the zos action for the provided setting.
     *
     * @param setting Setting representing the zos action.
     */
    protected void handleZosAction(Setting setting) {
        // not yet implemented by this base settings fragment, up to sub classes.
    }

    /**
     * Handles the what's new action for the provided setting.
     *
     * @param setting Setting representing the what's new action.
     */
    protected void handleWhatsNewAction(Setting setting) {
        // not yet implemented by the base settings fragment, up to sub classes.
    }

    /**
     * Handles the show version action for the provided setting.
     *
     * @param setting Setting representing the show version action.
     */
    protected void handleVersionAction(Setting setting) {
        // not yet implemented by the base settings fragment, up to the sub classes.
    }

    /**
     * Handles the default unknown settings action.
     *
     * @param setting Setting representing the unknown action.
     */
    protected void handleUnknownAction(Setting setting) {
        // not yet implemented by the base settings fragment, up to sub classes.
    }
    
    
    /**
     * Handles the toggling of the server environment.
     *
     * @param setting Setting representing the toggle action.
     */
    protected void handleToggleEnvironmentAction(Setting setting) {
        // not yet implemented by the base settings fragment, up to sub classes.
    }
    
    protected void handleToggleSplashAudio(Setting setting){
        // not yet implemented by the base settings fragment, up to sub classes.
    }
    
    protected void appendSoundState(Setting setting){
        // not yet implemented by the base settings fragment, up to sub classes.
    }

    /**
     * Return the list adapter associated with this list fragment.
     *
     * @return SLSettingsListAdapter
     */
    @Override
    public SLSettingsListAdapter getListAdapter() {
        // This is the same field the fragment fills, and it is null before onActivityCreated.
        return mAdapter;
    }



}
