/*
 * Holds one process-wide Otto Bus, and ThreadEnforcer.MAIN makes that bus throw when it is used
 * off the Android main thread.
 */
package com.elvaria.android.gameday.old_core.application.state.event;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class NavigationBus {
    private static Bus BUS = new Bus(ThreadEnforcer.MAIN);

    private NavigationBus() {
    }

    public static Bus getInstance() {
        return BUS;
    }

}
