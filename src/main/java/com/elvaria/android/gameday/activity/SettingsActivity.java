/*
 * Settings screen whose list is a GamedaySettingsListFragment, supplied to the shared settings
 * activity through getSettingsListFragment.
 */
package com.elvaria.android.gameday.activity;

import com.elvaria.android.gameday.fragment.GamedaySettingsListFragment;
import com.elvaria.android.gameday.old_core.settings.activity.SLSettingsActivity;
import com.elvaria.android.gameday.old_core.settings.fragment.SLSettingsFragment;

/**
 * An {@link Activity} which hosts the Settings List.
 */
public class SettingsActivity extends SLSettingsActivity {
    /**
     * Creates a new fragment on each call.
     */
    @Override
    protected SLSettingsFragment getSettingsListFragment() {
        return new GamedaySettingsListFragment();
    }
}
