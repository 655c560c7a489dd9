/*
 * Event object carrying a school list; the constructor stores the caller's list reference rather
 * than a copy.
 */
package com.elvaria.android.gameday.old_core.application.state.event;

import com.elvaria.android.gameday.old_core.model.appconfig.School;

import java.util.List;

public class SchoolsUpdatedEvent {
    public List<School> schools;

    public SchoolsUpdatedEvent(List<School> schools) {
        this.schools = schools;
    }
}
