package com.elvaria.android.gameday.old_core.utils;

/**
 * Utility related to the formatting of a string (character sequence) for display in a user interface, usually as part
 * of a name-value pair.
 *
 */
public class StringFormat {

    /**
     * Create a String ordinal abbreviation (st, nd, rd, th) from a given integer (0..n).
     * 
     * @param integerValueAsString - expected to be a valid Integer number; will throw {@link NumberFormatException} if not
     * @param shouldReturn0th - if true, return "0th" for a value of 0; otherwise return empty string ("")
     * @return ordinal abbreviation (e.g., 1st, 2nd, 78th)
     */
    public static String ordinalAbbreviation(final String integerValueAsString, final boolean shouldReturn0th) {
        // Integer.valueOf throws NumberFormatException for null or non-numeric text. A negative
        // number gets past it and throws IllegalArgumentException below.
        return ordinalAbbreviation(Integer.valueOf(integerValueAsString).intValue(), shouldReturn0th);
    }

    /**
     * Create a String ordinal abbreviation (st, nd, rd, th) from a given integer (0..n).
     * 
     * @param value
     * @param shouldReturn0th - if true, return "0th" for a value of 0; otherwise return empty string ("")
     * @return ordinal abbreviation (e.g., 1st, 2nd, 78th)
     */
    public static String ordinalAbbreviation(final int value, final boolean shouldReturn0th) {

        if (value < 0) {
            throw new IllegalArgumentException("value may not be a negative integer");
        }

        String ordinalValue;

        // Zero returns before the suffix logic and yields "0th" or "" depending on the flag.
        if (value == 0) {
            ordinalValue = shouldReturn0th ? "0th" : "";
            return ordinalValue;
        }

        // Checking value % 100 first gives 11, 12 and 13 endings "th": 111 becomes 111th and 112
        // becomes 112th, while 101 becomes 101st and 122 becomes 122nd.
        switch (value % 100) {
            case 11:
            case 12:
            case 13:
                ordinalValue = value + "th";
                break;
            default:
                switch (value % 10) {
                    case 1:
                        ordinalValue = value + "st";
                        break;
                    case 2:
                        ordinalValue = value + "nd";
                        break;
                    case 3:
                        ordinalValue = value + "rd";
                        break;
                    default:
                        ordinalValue = value + "th";
                        break;
                }
        }

        return ordinalValue;
    }

}
