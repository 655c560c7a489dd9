/*
 * Same one-Section shape as SectionSelectedEvent but a separate class, so a type-dispatched bus
 * keeps their subscribers apart.
 */
package com.elvaria.android.gameday.old_core.application.state.event;

import com.elvaria.android.gameday.old_core.model.appconfig.Section;

public class SetSectionSelectedEvent {
    public Section section;

    public SetSectionSelectedEvent(Section section) {
        this.section = section;
    }
}
