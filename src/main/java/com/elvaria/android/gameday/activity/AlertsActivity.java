/*
 * Shows the alert preferences under a toolbar whose Up arrow acts like the Back button.
 */
package com.elvaria.android.gameday.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.settings.AlertsPreferenceFragment;

/**
 * The alerts screen, opened by the R.string.app_alerts_action intent: hosts the alert check boxes.
 */
public class AlertsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_alerts);

        // AlertsPreferenceFragment is a framework fragment, so the framework manager hosts it.
        if (savedInstanceState == null) {
            // The fragment is added only on a first creation; after recreation the fragment
            // manager restores the earlier one itself, so adding it again would stack a second
            // copy.
            getFragmentManager().beginTransaction()
                    .add(R.id.settings_container, new AlertsPreferenceFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves exactly like Back and is consumed here, so the superclass never sees the
            // home item.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
