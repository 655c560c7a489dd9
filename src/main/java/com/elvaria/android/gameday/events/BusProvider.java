package com.elvaria.android.gameday.events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Holds the app-wide Otto bus for content events (feed updates, refreshes, audio requests). It is
 * a separate bus from NavigationBus, so one object can register on both.
 */
public class BusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
