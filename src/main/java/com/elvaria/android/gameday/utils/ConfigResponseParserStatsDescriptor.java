/*
 * Deserializes a JSON array of stat descriptors with Gson. When at least one descriptor is
 * present, it stores them in the app state as a list; a null or empty array leaves the app state
 * unchanged.
 */
package com.elvaria.android.gameday.utils;

import com.google.gson.Gson;
import com.elvaria.android.gameday.old_core.application.SLApplication;
import com.elvaria.android.gameday.old_core.model.stats.StatDescriptor;

import java.util.ArrayList;
import java.util.Arrays;

public class ConfigResponseParserStatsDescriptor extends ConfigResponseParser {

    private StatDescriptor[] descriptors;

    public ConfigResponseParserStatsDescriptor(SLApplication app){
        mAppState = app.getAppState();
    }

    public void parseResponse(String response) {
        descriptors = (new Gson()).fromJson(response, StatDescriptor[].class);
        if(isValidData(descriptors)) {
            // Arrays.asList gives a fixed-size view over the array, so copying it into a new
            // ArrayList gives a list that can grow.
            ArrayList<StatDescriptor> list = new ArrayList<>(Arrays.asList(descriptors));
            mAppState.setStatDescriptorList(list);
        }
    }

    public boolean isValidData(StatDescriptor[] arr) {
        return arr != null && arr.length > 0;
    }
}
