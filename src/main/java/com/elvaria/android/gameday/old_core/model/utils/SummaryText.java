package com.elvaria.android.gameday.old_core.model.utils;

/**
 * Short text about one participant during a game (e.g. timeouts or fouls).
 */
public class SummaryText {

    public String text;

    public SummaryText() {
    }

    public SummaryText(String text) {
        this.text = text;
    }
}
