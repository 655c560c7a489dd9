/*
 * Builds the alert settings screen by loading the static preferences from the alerts XML and then
 * passing the screen and the app state's sport list to AlertsPreferenceHelper, which appends one
 * checkbox per alert.
 */
package com.elvaria.android.gameday.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.SLAppState;

@SuppressLint("NewApi")
public class AlertsPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_alerts);
        //Using the AlertsPreferenceHelper in order to add additional preferences programmatically
        AlertsPreferenceHelper helper = new AlertsPreferenceHelper();
        // Generated checkboxes are added only while the fragment is attached and the screen, app
        // state and sport list all exist; otherwise only the XML entries appear.
        if (isAdded() && getPreferenceScreen() != null && getAppState() != null && getAppState().getSports() != null) {
            helper.createAlertsPreferences(getActivity(), getPreferenceScreen(), getAppState().getSports());
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false rejects any change routed here; the generated checkboxes report to the
        // helper instead.
        return false;
    }

    private SLAppState getAppState() {
        return ((GamedayApplication)getActivity().getApplication()).getAppState();
    }
}
