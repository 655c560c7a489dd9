/*
 * Gives each school-name field an integer code. fromValue scans every constant in order and
 * returns Unknown for an unmatched code, so fromValue(9) yields Unknown.
 */
package com.elvaria.android.gameday.old_core.event.view.state;

public enum PrioritizedNameField {
    SchoolName(0), SchoolAlias(1), SchoolAbbreviation(2), SchoolCode(3), Unknown(4);

    public int value;

    private PrioritizedNameField(int value) {
        this.value = value;
    }

    public static PrioritizedNameField fromValue(int value) {
        for (PrioritizedNameField field : PrioritizedNameField.values()) {
            if (field.value == value) {
                return field;
            }
        }

        return Unknown;
    }
}
