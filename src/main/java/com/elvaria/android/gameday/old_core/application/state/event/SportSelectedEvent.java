/*
 * Event object carrying a selected Sport, stored as passed without null checks.
 */
package com.elvaria.android.gameday.old_core.application.state.event;

import com.elvaria.android.gameday.old_core.model.appconfig.Sport;

public class SportSelectedEvent {
    public Sport sport;

    public SportSelectedEvent(Sport sport) {
        this.sport = sport;
    }
}
