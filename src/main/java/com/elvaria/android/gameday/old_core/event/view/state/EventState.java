/*
 * Event display states, each with an integer code. fromValue scans all constants and returns
 * Pregame for any unmatched code, so fromValue(7) gives Pregame.
 */
package com.elvaria.android.gameday.old_core.event.view.state;

public enum EventState {
    Pregame(0), InProgress(1), FinalWinner(2), FinalLoser(3), Final(4);

    public int value;

    private EventState(int value) {
        this.value = value;
    }

    public static EventState fromValue(int value) {
        for (EventState state : EventState.values()) {
            if (state.value == value) {
                return state;
            }
        }

        return Pregame;
    }
}
