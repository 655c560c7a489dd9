package com.elvaria.android.gameday.utils;

import android.content.Intent;
import android.content.pm.PackageManager;

public class IntentUtils {
    /**
     * True when at least one activity can handle the intent.
     */
    public static boolean isIntentAvailable(PackageManager packageManager, Intent intent) {
        return !packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
