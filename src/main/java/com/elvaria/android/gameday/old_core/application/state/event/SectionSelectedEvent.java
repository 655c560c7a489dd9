/*
 * Event object carrying a selected Section; the constructor stores the reference as passed,
 * without checks.
 */
package com.elvaria.android.gameday.old_core.application.state.event;

import com.elvaria.android.gameday.old_core.model.appconfig.Section;

public class SectionSelectedEvent {
    public Section section;

    public SectionSelectedEvent(Section section) {
        this.section = section;
    }
}
