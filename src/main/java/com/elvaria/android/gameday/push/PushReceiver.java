package com.elvaria.android.gameday.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.activity.SplashActivity;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.SportSelectedEvent;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;
import com.urbanairship.UAirship;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Intent receiver that extends the BaseIntentReceiver class and implements its
 * methods to handle incoming push notifications.
 */
public class PushReceiver extends BaseIntentReceiver {

    // Value is first argument passed to Log
    private static final String TAG = "IntentReceiver";

    /**
     * Set to true on every launch from onNotificationOpened so the opened activity can tell it
     * came from a push.
     */
    public static final String EXTRA_FROM_NOTIFICATION = "extra_from_notification";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    /**
     * Called when a channel is registered or updated with Urban Airship.
     *
     * @param context The application context.
     * @param channelId The channel ID for this application installation.
     */
    @Override
    protected void onChannelRegistrationSucceeded(Context context, String channelId) {
        // Logs the school code resource with the channel ID so registrations can be matched to the
        // school build.
        Log.i(TAG, "Channel registration updated. Channel Id:" + channelId + " for school: " + context.getResources().getString(R.string.school_code));
    }

    /**
     * Called when a channel registration fails.
     *
     * @param context The application context.
     */
    @Override
    protected void onChannelRegistrationFailed(Context context) {
        Log.i(TAG, "Channel registration failed.");
    }

    /**
     * Called when a push notification is received.
     *
     * @param context The application context.
     * @param message The push message.
     * @param notificationId The notification id.
     */
    @Override
    protected void onPushReceived(Context context, PushMessage message, int notificationId) {
        Log.i(TAG, "Received push notification. Alert: "
                + message.getAlert()
                + ". Notification ID: "
                + notificationId);
    }

    /**
     * Called when a background push message is received.
     *
     * @param context The application context.
     * @param message The push message.
     */
    @Override
    protected void onBackgroundPushReceived(Context context, PushMessage message) {
        Log.i(TAG, "Received background push message: " + message);
    }

    /**
     * Called when a notification is opened.
     *
     * @param context The application context.
     * @param message The push message.
     * @param notificationId The notification ID.
     * @return <code>true</code> if the intent is handled and ready to be deleted.
     */
    @Override
    protected boolean onNotificationOpened(Context context, PushMessage message, int notificationId) {
        Log.i(TAG, "onNotificationOpened");

        // A null message starts nothing, but the method still returns true.
        if (message != null) {

            // Handle notification - open the app at the pushed sport and section

            String sportCode = "";
            String section = "";

            boolean isSportValid = false;
            boolean isSectionValid = false;
            Sport selectedSport = null;

            // Both keys are optional; a missing key leaves an empty string, which skips the sport
            // lookup, the sport extra and the section handling below.
            if (message.getPushBundle().containsKey("sportCode")) {
                sportCode = message.getPushBundle().getString("sportCode");
            }
            if (message.getPushBundle().containsKey("qualifiers")) {
                section = message.getPushBundle().getString("qualifiers");
            }

            Application application = (Application) context.getApplicationContext();
            // If the package has no launch intent, nothing is started.
            Intent launchIntent = application.getBaseContext()
                    .getPackageManager()
                    .getLaunchIntentForPackage(application.getBaseContext()
                                                   .getPackageName());
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                List<Sport> sportList = ((GamedayApplication) UAirship.shared().getApplicationContext()).getAppState()
                                                                                               .getSports();
                // A null or empty sport list sends the user to SplashActivity with no sport
                // selected. Otherwise its first sport is the fallback.
                if (sportList != null && !sportList.isEmpty()) {
                    launchIntent.setClass(UAirship.shared().getApplicationContext(), MainActivity.class);

                    // find valid sport if possible
                    if (!TextUtils.isEmpty(sportCode)) {
                        for (Sport sport : sportList) {
                            // Case-insensitive match; the first match wins.
                            if (sport.getSportCode().equalsIgnoreCase(sportCode)) {
                                Log.i(TAG, "found sportCode, copying sport");
                                selectedSport = sport;
                                isSportValid = true;
                                break;
                            }
                        }
                    }

                    // Reached when the code is empty or matches nothing. isSportValid stays false,
                    // so the section check below is skipped for the fallback sport.
                    if (selectedSport == null) {
                        Log.i(TAG, "no valid sport found, using default sport");
                        selectedSport = sportList.get(0);
                    }
                    // always update the application state
                    ((GamedayApplication) UAirship.shared().getApplicationContext()).getAppState()
                                                                           .setCurrentSport(selectedSport);
                    // send sport selected callback
                    NavigationBus.getInstance().post(new SportSelectedEvent(selectedSport));
                } else {
                    // no sports enabled, bail out to splash
                    Log.i(TAG, "no valid sports found, no way to default");
                    launchIntent.setClass(UAirship.shared().getApplicationContext(), SplashActivity.class);
                }

                // if valid sportCode passed along, make sure we pass to next activity
                if (!TextUtils.isEmpty(sportCode)) {
                    // The raw pushed code is passed on even when it matched no sport.
                    launchIntent.putExtra("extra_selected_sport", sportCode);
                }

                // if valid section passed along, make sure we pass to next activity
                if (!TextUtils.isEmpty(section)) {

                    // map qualifier to id and default section
                    int sectionId = 0;

                    // IN_PROGRESS and FINAL both open the live section. CUSTOMALERT maps to the
                    // same stream section used as the fallback. An unknown qualifier leaves 0,
                    // which falls back below.
                    if (section.equalsIgnoreCase("IN_PROGRESS")) {
                        sectionId = R.string.section_id_gameday_live;
                    } else if (section.equalsIgnoreCase("FINAL")) {
                        sectionId = R.string.section_id_gameday_live;
                    } else if (section.equalsIgnoreCase("BROADCASTING")) {
                        sectionId = R.string.section_id_gameday_media;
                    } else if (section.equalsIgnoreCase("CUSTOMALERT")) {
                        sectionId = R.string.section_id_gameday_stream;
                    } else if (section.equalsIgnoreCase("MAPS")) {
                        sectionId = R.string.section_id_gameday_map;
                    } else if (section.equalsIgnoreCase("GUIDE")) {
                        sectionId = R.string.section_id_gameday_guide;
                    }

                    // attempt to locate section, if unable reset to default

                    if (isSportValid && sectionId != 0) {
                        // load available sport sections
                        List<Section> sectionList = new ArrayList<>(getSectionsForSportCode(selectedSport.getSportCode()));
                        // The loop does not stop at a match; only the flag is used. Ids are
                        // compared case-insensitively against the resource string.
                        for (int i = 0; i < sectionList.size(); i++) {
                            if (sectionList.get(i).getId().equalsIgnoreCase(context.getString(sectionId))) {
                                isSectionValid = true;
                            }
                        }
                        // A mapped section the sport does not offer falls back to the default.
                        // When the sport was not matched, the mapped section is passed on
                        // unchecked.
                        if (!isSectionValid) {
                            sectionId = 0;
                        }
                    }

                    // Stream is the default section for an unknown or unavailable qualifier.
                    if (sectionId == 0) {
                        Log.i(TAG, "no valid section found, using default section");
                        sectionId = R.string.section_id_gameday_stream;
                    }

                    // save off selected section id
                    launchIntent.putExtra("extra_selected_section", context.getString(sectionId));

                }

                // NEW_TASK is required because startActivity is called on an application context
                // rather than an activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setClass has already set an explicit component, so clearing the package still
                // targets that activity.
                launchIntent.setPackage(null);
                launchIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);
                UAirship.shared().getApplicationContext().startActivity(launchIntent);
            }
        }
        // Returns true even when nothing was launched.
        return true;
    }

    /**
     * Retrieve sections for a specific sport code or return default sections
     *
     * @param sportCode the sport code, or empty for all sports
     * @return the sections of the sport, or the default sections if it has none
     */
    private List<Section> getSectionsForSportCode(String sportCode) {
        // copy the map so the app state is not modified
        Map<String, List<Section>> sectionsList = new HashMap<String, List<Section>>(((GamedayApplication) UAirship.shared().getApplicationContext()).getAppState()
                                                                                                                                                  .getAppConfig()
                                                                                                                                                  .getSections());

        // An empty code reads the "all" entry. A code with no entry, such as one absent from the
        // config, gets the "default" list.
        if (TextUtils.isEmpty(sportCode)) {
            sportCode = "all";
        }

        return sectionsList.get(sportCode) == null ? sectionsList.get("default") : sectionsList.get(sportCode);
    }

    /**
     * Called when a notification action is opened.
     *
     * @param context The application context.
     * @param message The push message.
     * @param notificationId The notification ID.
     * @param buttonId The button ID.
     * @param isForeground <code>true</code> if opened in the foreground,
     * <code>false</code> if opened in the background.
     * @return <code>true</code> if the intent is handled and ready to be deleted.
     */
    @Override
    protected boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId, String buttonId, boolean isForeground) {
        Log.i(TAG, "User clicked notification button. Button ID: " + buttonId + " Alert: " + message.getAlert());
        // Returns false, so button taps are not reported as handled.
        return false;
    }
}
