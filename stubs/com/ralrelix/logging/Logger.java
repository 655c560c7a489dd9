// Stand-in for the beacon SDK's logger: writes to the Android log under the class's simple name.
package com.ralrelix.logging;

import android.util.Log;

public class Logger {
    private final String mTag;

    public Logger(String name) {
        mTag = name.substring(name.lastIndexOf('.') + 1);
    }

    public void warn(String message, Throwable throwable) {
        Log.w(mTag, message, throwable);
    }
}
