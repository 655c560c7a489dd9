// Replacement for Urban Airship's intent receiver base: turns the push broadcasts of PushManager into its callbacks.
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Bundle pushBundle = intent.getBundleExtra(PushManager.EXTRA_PUSH_MESSAGE_BUNDLE);
        PushMessage message = pushBundle == null ? null : new PushMessage(pushBundle);
        int notificationId = intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, -1);

        switch (action) {
            case PushManager.ACTION_CHANNEL_UPDATED:
                String channelId = intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID);
                if (channelId != null) {
                    onChannelRegistrationSucceeded(context, channelId);
                } else {
                    onChannelRegistrationFailed(context);
                }
                break;
            case PushManager.ACTION_PUSH_RECEIVED:
                if (message == null) {
                    break;
                }
                if (intent.hasExtra(PushManager.EXTRA_NOTIFICATION_ID)) {
                    onPushReceived(context, message, notificationId);
                } else {
                    onBackgroundPushReceived(context, message);
                }
                break;
            // The booleans returned by both open callbacks are ignored in this stub, so a false
            // return starts nothing, unlike Urban Airship's receiver, which launches the app when
            // an open was not handled.
            case PushManager.ACTION_NOTIFICATION_OPENED:
                if (intent.hasExtra(PushManager.EXTRA_NOTIFICATION_BUTTON_ID)) {
                    onNotificationActionOpened(context, message, notificationId,
                            intent.getStringExtra(PushManager.EXTRA_NOTIFICATION_BUTTON_ID),
                            intent.getBooleanExtra(PushManager.EXTRA_NOTIFICATION_BUTTON_FOREGROUND, true));
                } else {
                    onNotificationOpened(context, message, notificationId);
                }
                break;
            default:
                break;
        }
    }

    protected abstract void onChannelRegistrationSucceeded(Context context, String channelId);

    protected abstract void onChannelRegistrationFailed(Context context);

    protected abstract void onPushReceived(Context context, PushMessage message, int notificationId);

    protected abstract void onBackgroundPushReceived(Context context, PushMessage message);

    /** Returns true when the app handled the open. */
    protected abstract boolean onNotificationOpened(Context context, PushMessage message, int notificationId);

    protected abstract boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId,
                                                          String buttonId, boolean isForeground);
}
