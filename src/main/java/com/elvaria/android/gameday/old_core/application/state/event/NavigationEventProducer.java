/*
 * Feeds SetNavigationDataEvent, built from SLAppState's app config and sports, to the navigation
 * bus. While this producer is registered, Otto calls the @Produce method whenever a subscriber to
 * that event registers. Call unregister before destroy, because producing the event reads
 * appState.
 */
package com.elvaria.android.gameday.old_core.application.state.event;

import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.squareup.otto.Produce;

public class NavigationEventProducer {

    private SLAppState appState;

    public NavigationEventProducer(SLAppState appState) {
        this.appState = appState;
    }

    public void register() {
        NavigationBus.getInstance().register(this);
    }

    public void unregister() {
        NavigationBus.getInstance().unregister(this);
    }

    public void destroy() {
        appState = null;
    }

    @Produce
    public SetNavigationDataEvent createSetNavigationDataEvent() {
        return new SetNavigationDataEvent(appState.getAppConfig(), appState.getSports());
    }

}
