/*
 * Payload produced by NavigationEventProducer: the app config and sport list read from SLAppState,
 * kept as the references passed in. The constructor takes the config first, then the sports.
 */
package com.elvaria.android.gameday.old_core.application.state.event;

import com.elvaria.android.gameday.old_core.model.appconfig.AppConfig;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;

import java.util.List;

public class SetNavigationDataEvent {
    public List<Sport> sportsList;
    public AppConfig appConfig;

    public SetNavigationDataEvent(AppConfig appConfig, List<Sport> sportsList) {
        this.sportsList = sportsList;
        this.appConfig = appConfig;
    }
}
