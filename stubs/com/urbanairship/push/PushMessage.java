// Replacement for Urban Airship's push message: the pushed bundle and its alert text.
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle mPushBundle;

    public PushMessage(Bundle pushBundle) {
        mPushBundle = pushBundle;
    }

    public String getAlert() {
        return mPushBundle.getString(EXTRA_ALERT);
    }

    public Bundle getPushBundle() {
        return mPushBundle;
    }

    @Override
    public String toString() {
        return mPushBundle.toString();
    }
}
