// Stand-in for the beacon SDK's JSON mapper, on Gson.
package com.ralrelix.internal.json;

import com.google.gson.Gson;

public class JsonMapper {
    private final Gson mGson = new Gson();

    public String writeValueAsString(Object value) {
        return mGson.toJson(value);
    }

    public <T> T readValue(String json, Class<T> type) {
        return mGson.fromJson(json, type);
    }
}
