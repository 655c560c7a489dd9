/*
 * Holds the sports and schools of a sports list. Both lists stay null unless they are filled in.
 */
package com.elvaria.android.gameday.old_core.model.appconfig;

import java.util.List;

public class SportsList {

    private List<Sport> sports;
    private List<School> schools;

    public List<Sport> getSports() {
        return sports;
    }

    public List<School> getSchools() {
        return schools;
    }
}
