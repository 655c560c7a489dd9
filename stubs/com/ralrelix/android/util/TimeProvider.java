// Stand-in for the beacon SDK's clock.
package com.ralrelix.android.util;

public class TimeProvider {
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
