package com.elvaria.android.gameday.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Scanner;

/**
 * Shows the "what's new" notes of a raw text resource. Closing it marks this version's first run
 * as done ("firstrun" key of GamedayApplication), if the application is still there.
 */
public class WhatsNewDialog extends AlertDialog {
    private static final String FIRST_RUN_KEY = "firstrun";

    public WhatsNewDialog(Activity activity, int rawResId, final WeakReference<GamedayApplication> application) {
        super(activity);
        setTitle(R.string.whats_new_title);
        setMessage(readText(activity, rawResId));
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), (OnClickListener) null);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GamedayApplication app = application.get();
                if (app != null) {
                    app.setRunComplete(FIRST_RUN_KEY);
                }
            }
        });
    }

    private static String readText(Activity activity, int rawResId) {
        InputStream in = activity.getResources().openRawResource(rawResId);
        try {
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next().trim() : "";
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to read
            }
        }
    }
}
