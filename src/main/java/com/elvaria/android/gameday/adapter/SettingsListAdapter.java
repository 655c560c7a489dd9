/*
 * Customises how the base settings list binds titles and images. The version and location rows get
 * a suffix before their title is passed to the base class's string overload, and every other row
 * keeps the base behaviour. Images go through the app config's URL population when an app state is
 * present. Each image is then shown or hidden according to the result of its Picasso load.
 */
package com.elvaria.android.gameday.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.elvaria.android.gameday.BuildConfig;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.model.settings.Setting;
import com.elvaria.android.gameday.old_core.settings.adapter.SLSettingsListAdapter;
import com.elvaria.android.gameday.old_core.settings.fragment.SLSettingsFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * The app's settings rows: the version row shows the app version, the location ("zos") row shows
 * whether the user opted in, and row image URLs are filled from the app config's templates.
 */
public class SettingsListAdapter extends SLSettingsListAdapter {
    private final SLAppState mAppState;

    public SettingsListAdapter(Context context, SLAppState appState) {
        super(context);
        mAppState = appState;
    }

    /**
     * The state word is appended with no separator, as the intro sound row does.
     */
    @Override
    protected void handleTitle(Setting setting, ViewHolder holder) {
        if (SLSettingsFragment.SETTINGS_ACTION_VERSION.equalsIgnoreCase(setting.getAction())) {
            handleTitle(setting.getTitle() + BuildConfig.VERSION_NAME, holder);
        } else if (SLSettingsFragment.SETTINGS_ACTION_ZOS.equalsIgnoreCase(setting.getAction())) {
            // Read at bind time from the default shared preferences, with off as the default when
            // the key was never written, so the row reflects the current opt-in whenever the list
            // rebinds.
            boolean optedIn = PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getBoolean(GamedayApplication.SHARED_PREFERENCE_ENABLE_LOCATION_SERVICES, false);
            handleTitle(setting.getTitle() + (optedIn ? "On" : "Off"), holder);
        } else {
            super.handleTitle(setting, holder);
        }
    }

    @Override
    protected void handleImage(Setting setting, final ViewHolder holder) {
        // Without an app state, the setting's URL is used as given.
        String url = mAppState == null ? setting.getImageUrl()
                : mAppState.getAppConfigManager().getPopulatedFeedUrl(setting.getImageUrl());
        if (TextUtils.isEmpty(url)) {
            holder.settingsImage.setVisibility(View.GONE);
            return;
        }
        // Visibility is left unchanged until the load finishes, so a recycled holder keeps its
        // previous state until onSuccess or onError updates it.
        Picasso.with(getContext()).load(url).into(holder.settingsImage, new Callback() {
            @Override
            public void onSuccess() {
                holder.settingsImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                holder.settingsImage.setVisibility(View.GONE);
            }
        });
    }
}
