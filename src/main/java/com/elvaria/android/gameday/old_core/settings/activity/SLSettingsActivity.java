/*
 * Base settings screen. It sets up the toolbar as the action bar with an Up arrow and a fixed
 * title, then places the subclass's settings fragment in the container on first creation only.
 */
package com.elvaria.android.gameday.old_core.settings.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.settings.fragment.SLSettingsFragment;

/**
 * Hosts the settings list the subclass supplies, under a toolbar whose Up acts as back.
 */
public abstract class SLSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Non-null here because the toolbar was installed as the action bar on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_settings);

        // A recreated activity keeps the fragment its manager restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settings_container, getSettingsListFragment())
                    .commit();
        }
    }

    /**
     * Called only when there is no saved state, so a new fragment is not stacked on top of a
     * restored one.
     */
    protected abstract SLSettingsFragment getSettingsListFragment();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up returns to whatever screen opened settings, instead of navigating to a declared
            // parent.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
