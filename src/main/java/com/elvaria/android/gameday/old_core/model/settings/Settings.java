/*
 * Holds the settings rows as a list and returns it by reference.
 */
package com.elvaria.android.gameday.old_core.model.settings;

import java.util.List;

public class Settings {

    private List<Setting> settings;

    public List<Setting> getSettings() {
        return settings;
    }
}
