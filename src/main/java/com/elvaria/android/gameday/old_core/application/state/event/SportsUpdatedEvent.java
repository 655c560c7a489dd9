/*
 * Event object carrying a sport list; the constructor keeps the caller's list rather than a copy.
 */
package com.elvaria.android.gameday.old_core.application.state.event;

import com.elvaria.android.gameday.old_core.model.appconfig.Sport;

import java.util.List;

public class SportsUpdatedEvent {
    public List<Sport> sports;

    public SportsUpdatedEvent(List<Sport> sports) {
        this.sports = sports;
    }

}
