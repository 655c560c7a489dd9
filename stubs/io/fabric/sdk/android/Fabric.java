// Stand-in for Fabric: keeps the kits it was started with; they do nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static Fabric sInstance;

    private final Kit[] mKits;

    private Fabric(Kit[] kits) {
        mKits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric(kits);
        }
        return sInstance;
    }
}
