/*
 * Event object carrying one Sport, typed apart from SportSelectedEvent so type-dispatched
 * subscribers can tell them apart.
 */
package com.elvaria.android.gameday.old_core.application.state.event;

import com.elvaria.android.gameday.old_core.model.appconfig.Sport;

public class SetSportSelectedEvent {
    public Sport sport;

    public SetSportSelectedEvent(Sport sport) {
        this.sport = sport;
    }
}
