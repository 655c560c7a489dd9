/*
 * Event object carrying a clicked web section's URL plus its id; the constructor takes the URL
 * first.
 */
package com.elvaria.android.gameday.old_core.application.state.event;

public class WebSectionClickEvent {

    public String url;
    public String id;

    public WebSectionClickEvent(String url, String id) {
        this.url = url;
        this.id = id;
    }
}
