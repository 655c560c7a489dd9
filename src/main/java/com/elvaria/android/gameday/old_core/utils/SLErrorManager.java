package com.elvaria.android.gameday.old_core.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Handles displaying all error messages to the user. Base implementation
 * displays a dialog with an OK button.
 *
 */
public class SLErrorManager {

    /**
     * Instance of the singleton.
     */
    protected static final SLErrorManager ERROR_MANAGER = new SLErrorManager();

    /**
     * Protected ctor to ensure the singleton nature.
     */
    protected SLErrorManager() {
    }

    /**
     * Retrieves the single instance of the error manager.
     *
     * @return SLErrorManager
     */
    public static SLErrorManager getInstance() {
        // Always returns the single instance created when the class loads. A subclass instance is
        // never returned from here.
        return ERROR_MANAGER;
    }

    /**
     * Shows an error to the user using the given title and message.
     * @param context
     * @param titleId
     * @param messageId
     */
    public void showError(Context context, int titleId, int messageId) {
        // An icon id of 0 means no icon, and a null listener means nothing is notified when the
        // dialog closes.
        showError(context, titleId, messageId, 0, null);
    }
    
    /**
     * Shows an error to the user using the given title, message and drawable.
     * @param context
     * @param titleId
     * @param messageId
     * @param iconId
     */
    public void showError(Context context, int titleId, int messageId, int iconId) {
        showError(context, titleId, messageId, iconId, null);
    }
    
    /**
     * Shows an error to the user using the given title, message and drawable.
     * @param context current context
     * @param titleId resource id for the title string
     * @param messageId resource id for the message string
     * @param iconId resource id for the drawable icon
     * @param listener Called when the dialog is dismissed.
     */
    public void showError(Context context,  int titleId, int messageId, int iconId, OnErrorDismissedListener listener) {
        // The ids must be valid string resources, or getString throws Resources.NotFoundException.
        String title = context.getString(titleId);
        String message = context.getString(messageId);
        String ok = context.getString(android.R.string.ok);
        showError(context, title, message, ok, iconId, listener);
    }

    /**
     * Shows an error to the user with the given details.
     *
     * @param context   Context to display the error within.
     * @param title     String title.
     * @param message   String message.
     * @param posButton String text used on the positive button for the error dialog.
     * @param iconId    The resource id of the icon to be used with the error message.
     * @param listener Called when the dialog is dismissed.
     */
    protected void showError(Context context, String title, String message, String posButton, final int iconId, final OnErrorDismissedListener listener) {

        // The context must be able to show a dialog, such as an Activity that is still running.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);

        // Ids of 0 or below mean "no icon".
        if (iconId > 0) {
            builder.setIcon( iconId );
        }
        
        // The listener runs only from this OK button. Closing the dialog another way, such as with
        // back, does not call it.
        builder.setPositiveButton(posButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if ( listener != null ) {
                    listener.onErrorDismissed();
                }

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Log an error. Override to display report to 3rd party.
     *
     * @param from    String from area.
     * @param message String message.
     */
    public void logError(String from, String message) {
        // not yet implemented
    }

    public static interface OnErrorDismissedListener {
        /**
         * Called when the dialog is dismissed.
         */
        public void onErrorDismissed();
    } // of OnErrorDismissedListener


}
