/*
 * Gson hook that maps a JSON string to an EventTeamDesignator by its lower-cased value.
 */
package com.elvaria.android.gameday.old_core.model.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;

import java.lang.reflect.Type;

public class EventTeamDesignatorDeserializer implements JsonDeserializer<EventTeamDesignator> {

    @Override
    public EventTeamDesignator deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Lower-cases with the default locale and hands the text to fromValue. A null element
        // would fail at getAsString.
        return EventTeamDesignator.fromValue(json.getAsString().toLowerCase());
    }

}
