// Stand-in for the beacon SDK's key/value attributes of a place or communication.
package com.ralrelix.android;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Attributes {
    private final Map<String, String> mValues;

    public Attributes(Map<String, String> values) {
        mValues = new LinkedHashMap<>(values);
    }

    public List<String> getAllKeys() {
        return new ArrayList<>(mValues.keySet());
    }

    public String getValue(String key) {
        return mValues.get(key);
    }
}
