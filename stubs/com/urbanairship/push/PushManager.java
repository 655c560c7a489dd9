// Replacement for Urban Airship's push manager: tags and the notifications switch persist in SharedPreferences; deliverPush plays the push server's part by broadcasting the push to the app's receiver.
package com.urbanairship.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";

    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";
    public static final String EXTRA_PUSH_MESSAGE_BUNDLE = "com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_BUTTON_ID = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_ID";
    public static final String EXTRA_NOTIFICATION_BUTTON_FOREGROUND = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_FOREGROUND";

    private static final String PREFS_NAME = "com.urbanairship.push";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_USER_NOTIFICATIONS_ENABLED = "user_notifications_enabled";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_LAST_NOTIFICATION_ID = "last_notification_id";

    private final Context mContext;
    private final SharedPreferences mPrefs;

    public PushManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A copy of the stored tags, so callers may change it and hand it back through setTags. */
    public Set<String> getTags() {
        return new HashSet<>(mPrefs.getStringSet(KEY_TAGS, new HashSet<String>()));
    }

    public void setTags(Set<String> tags) {
        mPrefs.edit().putStringSet(KEY_TAGS, new HashSet<>(tags)).apply();
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        mPrefs.edit().putBoolean(KEY_USER_NOTIFICATIONS_ENABLED, enabled).apply();
    }

    public boolean getUserNotificationsEnabled() {
        return mPrefs.getBoolean(KEY_USER_NOTIFICATIONS_ENABLED, false);
    }

    /** Keeps one channel id per installation and tells the app's receiver about it. */
    public void registerChannel() {
        String channelId = mPrefs.getString(KEY_CHANNEL_ID, null);
        if (channelId == null) {
            channelId = UUID.randomUUID().toString();
            mPrefs.edit().putString(KEY_CHANNEL_ID, channelId).apply();
        }
        mContext.sendBroadcast(appIntent(ACTION_CHANNEL_UPDATED).putExtra(EXTRA_CHANNEL_ID, channelId));
    }

    /**
     * Delivers a push as the server would: with an alert and user notifications enabled it gets a
     * notification id, otherwise it arrives as a background push. Returns the notification id or -1.
     */
    public int deliverPush(Bundle pushBundle) {
        Intent intent = appIntent(ACTION_PUSH_RECEIVED).putExtra(EXTRA_PUSH_MESSAGE_BUNDLE, pushBundle);
        int notificationId = -1;
        if (getUserNotificationsEnabled() && !TextUtils.isEmpty(new PushMessage(pushBundle).getAlert())) {
            notificationId = mPrefs.getInt(KEY_LAST_NOTIFICATION_ID, 1000) + 1;
            mPrefs.edit().putInt(KEY_LAST_NOTIFICATION_ID, notificationId).apply();
            intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        }
        mContext.sendBroadcast(intent);
        return notificationId;
    }

    /** Opens the notification of a delivered push, as the user's tap would. */
    public void openNotification(Bundle pushBundle, int notificationId) {
        mContext.sendBroadcast(appIntent(ACTION_NOTIFICATION_OPENED)
                .putExtra(EXTRA_PUSH_MESSAGE_BUNDLE, pushBundle)
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId));
    }

    private Intent appIntent(String action) {
        return new Intent(action).setPackage(mContext.getPackageName());
    }
}
