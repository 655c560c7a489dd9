/*
 * Shows a message as a Snackbar that stays until dismissed, drawn as a red bar with bold, white,
 * centred text. The last bar shown is kept in a static field so hideCroutons can dismiss it from
 * anywhere.
 */
package com.elvaria.android.gameday.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaria.android.gameday.R;

public class CroutonUtils {

    /**
     * Holds only the most recent bar. Showing another one replaces the reference without
     * dismissing the earlier bar.
     */
    static Snackbar mSnackbar;

    /**
     * The message is a string resource id, resolved through the activity.
     */
    public static void show(Activity activity, int message, ViewGroup view) {
        show(activity, activity.getString(message), view);
    }

    public static void show(Activity activity, String message, ViewGroup view) {
        mSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        // A bar dismissed, also by its screen closing, is let go so it does not keep that screen.
        mSnackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // The identity check stops an older bar's dismissal from clearing the reference to
                // a newer bar shown after it.
                if (mSnackbar == snackbar) {
                    mSnackbar = null;
                }
            }
        });
        View snackbarView = mSnackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.red));
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        mSnackbar.show();
    }

    /**
     * Does nothing when no bar is tracked, for example after the last one was already dismissed.
     */
    public static void hideCroutons() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
        }
    }

}
