/*
 * Deserializes a sports list JSON string with Gson. When the sports list is non-null and
 * non-empty, it writes the sports and the schools into the app state. Schools are stored as
 * parsed, even when null or empty, and nothing is written for invalid data.
 */
package com.elvaria.android.gameday.utils;

import com.google.gson.Gson;
import com.elvaria.android.gameday.old_core.application.SLApplication;
import com.elvaria.android.gameday.old_core.model.appconfig.SportsList;

public class ConfigResponseParserSportsList extends ConfigResponseParser {

    SportsList mSportsList;

    public ConfigResponseParserSportsList(SLApplication app) {
        mAppState = app.getAppState();
    }

    public void parseResponse(String response) {
        mSportsList = (new Gson()).fromJson(response, SportsList.class);
        if (isValidData()) {
            mAppState.setSports(mSportsList.getSports());
            mAppState.setSchools(mSportsList.getSchools());
        }
    }

    protected boolean isValidData() {
        return mSportsList != null && mSportsList.getSports() != null && !mSportsList.getSports().isEmpty();
    }
}
