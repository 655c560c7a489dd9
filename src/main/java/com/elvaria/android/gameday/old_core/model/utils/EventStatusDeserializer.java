/*
 * Gson hook that turns a JSON string into an EventStatus constant by name.
 */
package com.elvaria.android.gameday.old_core.model.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.elvaria.android.gameday.old_core.model.schedule.EventStatus;

import java.lang.reflect.Type;
import java.util.Locale;

public class EventStatusDeserializer implements JsonDeserializer<EventStatus> {

    @Override
    public EventStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The text is upper-cased with Locale.US so the result does not depend on the device
        // locale. A JSON value "abc" becomes constant ABC. A name with no matching constant makes
        // valueOf throw IllegalArgumentException. A null element gives UNKNOWN.
        return json != null ? EventStatus.valueOf(json.getAsString().toUpperCase(Locale.US)) : EventStatus.UNKNOWN;
    }

}
