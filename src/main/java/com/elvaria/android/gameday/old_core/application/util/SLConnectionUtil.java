/*
 * Reports network availability through ConnectivityManager. A missing service is treated the same
 * as no active network, and both give false.
 */
package com.elvaria.android.gameday.old_core.application.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SLConnectionUtil {
    /**
     * True when the active network is connected or connecting.
     */
    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = (cm == null) ? null : cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
