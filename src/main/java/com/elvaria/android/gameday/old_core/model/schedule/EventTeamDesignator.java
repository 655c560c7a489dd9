package com.elvaria.android.gameday.old_core.model.schedule;

/**
 * Side of a participant. The order is fixed: layouts pass the ordinal as the teamDesignator
 * attribute.
 */
public enum EventTeamDesignator {
    Home("home"),
    Away("away"),
    Unknown("unknown");

    private final String value;

    EventTeamDesignator(String value) {
        this.value = value;
    }

    /**
     * Matches "home" or "away" ignoring case; anything else, null included, gives Unknown.
     */
    public static EventTeamDesignator fromValue(String value) {
        for (EventTeamDesignator designator : values()) {
            if (designator.value.equalsIgnoreCase(value)) {
                return designator;
            }
        }
        return Unknown;
    }
}
