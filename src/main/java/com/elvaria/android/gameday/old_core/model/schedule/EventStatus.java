package com.elvaria.android.gameday.old_core.model.schedule;

/**
 * Game state of an event; the feed's text is matched to a name ignoring case
 * (see EventStatusDeserializer).
 */
public enum EventStatus {
    UNKNOWN,
    SCHEDULED,
    PRE_GAME,
    IN_PROGRESS,
    DELAYED,
    POSTPONED,
    FINAL,
    CANCELLED
}
