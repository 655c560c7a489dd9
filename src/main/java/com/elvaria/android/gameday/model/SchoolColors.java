package com.elvaria.android.gameday.model;

import java.util.Map;

/**
 * Team colours by school code, as "#RRGGBB" strings.
 */
public class SchoolColors {

    private Map<String, String> colors;

    /**
     * The colour of that school, or null when unknown.
     */
    public String getColor(String schoolCode) {
        return colors != null && schoolCode != null ? colors.get(schoolCode) : null;
    }
}
