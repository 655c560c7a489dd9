/*
 * Event object carrying the URL of a clicked experience section.
 */
package com.elvaria.android.gameday.old_core.application.state.event;

public class ExperienceSectionClickEvent {
    public String url;

    public ExperienceSectionClickEvent(String url) {
        this.url = url;
    }
}
