/*
 * Deserializes an app config JSON string with Gson and stores it in the app state only when it has
 * at least one feed and at least one section.
 */
package com.elvaria.android.gameday.utils;

import com.google.gson.Gson;
import com.elvaria.android.gameday.old_core.application.SLApplication;
import com.elvaria.android.gameday.old_core.model.appconfig.AppConfig;

/**
 * Parses the response for the getAppConfig request and updates the appropriate
 * app state values based on that response.
 */
public class ConfigResponseParserAppConfig extends ConfigResponseParser {

    private AppConfig mAppConfig;

    public ConfigResponseParserAppConfig(SLApplication app){
        mAppState = app.getAppState();
    }

    /**
     * mAppConfig is replaced on every call even when the data is invalid; an invalid config leaves
     * the app state's previous value in place.
     */
    public void parseResponse(String response) {
        mAppConfig = (new Gson()).fromJson(response, AppConfig.class);
        if(isValidData()) {
            mAppState.setAppConfig(mAppConfig);
        }
    }

    /**
     * Both checks also guard against a null parse result.
     */
    protected boolean isValidData() {
        return hasValidFeeds() && hasValidSections();
    }

    private boolean hasValidFeeds() {
        return mAppConfig != null && mAppConfig.getFeeds() != null && mAppConfig.getFeeds().size() > 0;
    }

    private boolean hasValidSections() {
        return mAppConfig != null && mAppConfig.getSections() != null && !mAppConfig.getSections().isEmpty();
    }
}
