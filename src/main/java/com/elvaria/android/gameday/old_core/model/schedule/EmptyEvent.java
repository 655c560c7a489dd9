package com.elvaria.android.gameday.old_core.model.schedule;

/**
 * Placeholder row of a schedule list that has no event to show.
 */
public class EmptyEvent extends Event {
}
