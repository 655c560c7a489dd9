// Stand-in for the beacon SDK's logger factory.
package com.ralrelix.internal;

import com.ralrelix.logging.Logger;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    /** There is one log here, so the secondary logger writes to it too. */
    public static Logger getSecondaryLogger(String name) {
        return new Logger(name);
    }
}
