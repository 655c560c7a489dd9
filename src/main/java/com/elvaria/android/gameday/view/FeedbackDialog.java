/*
 * Dialog listing the feedback types from a string array. Tapping one closes the dialog and builds
 * a mailto intent: the subject holds the app name and the chosen type, and the body holds the
 * version name, device maker and model, Android release and current sport. The intent is started
 * only if some activity can handle it; otherwise a short toast is shown.
 */
package com.elvaria.android.gameday.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.elvaria.android.gameday.BuildConfig;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.utils.IntentUtils;

/**
 * Asks what kind of feedback the user has, then opens an e-mail to the feedback address with the
 * kind in the subject and the app version, device and current sport in the body.
 */
public class FeedbackDialog extends AlertDialog {

    public FeedbackDialog(final Activity activity, final GamedayApplication application) {
        super(activity);
        setTitle(R.string.feedback_title);
        // The same array feeds the adapter and the click lookup, so a list position indexes
        // directly into types.
        final String[] types = activity.getResources().getStringArray(R.array.feedback_types);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, types));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the e-mail app opens, so it is not there when the
                // user comes back.
                dismiss();
                sendFeedback(activity, application, types[position]);
            }
        });
        setView(list);
        // A null listener still closes the dialog, since AlertDialog buttons dismiss it on their
        // own.
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (OnClickListener) null);
    }

    private static void sendFeedback(Activity activity, GamedayApplication application, String type) {
        // Stays empty when there is no app state or no current sport, so the body can still be
        // formatted.
        String sport = "";
        if (application.getAppState() != null && application.getAppState().getCurrentSport() != null) {
            sport = application.getAppState().getCurrentSport().getSportName();
        }
        // ACTION_SENDTO with a mailto URI limits the matching apps to those that handle e-mail
        // addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject, activity.getString(R.string.app_name), type));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.feedback_body,
                BuildConfig.VERSION_NAME, Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE, sport));
        // Starting an intent that no activity can handle would throw; this check leads to the
        // toast instead.
        if (IntentUtils.isIntentAvailable(activity.getPackageManager(), intent)) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, R.string.feedback_no_email_app, Toast.LENGTH_SHORT).show();
        }
    }
}
