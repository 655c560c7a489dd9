/*
 * Maps the int codes 0 and 1 to WIDTH and HEIGHT. Any other value falls back to UNKNOWN.
 */
package com.elvaria.android.gameday.old_core.model.utils;

public enum ProportionalDimension {

    WIDTH(0),
    HEIGHT(1),
    UNKNOWN(-1);

    private final int value;

    ProportionalDimension(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches the constants one by one. For example, 5 matches none and returns UNKNOWN, and -1
     * also returns UNKNOWN.
     */
    public static ProportionalDimension valueOf(int value) {
        ProportionalDimension result = UNKNOWN;
        for (ProportionalDimension proportionalDimension : ProportionalDimension.values()) {
            if (proportionalDimension.value == value) {
                result = proportionalDimension;
                break;
            }
        }
        return result;
    }

}
