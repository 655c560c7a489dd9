// Stand-in for Google Analytics' hit builders: a hit is a map of measurement parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {
    private HitBuilders() {
    }

    public static class ScreenViewBuilder {
        private final Map<String, String> mParams = new HashMap<>();

        public ScreenViewBuilder() {
            mParams.put("&t", "screenview");
        }

        public ScreenViewBuilder setNewSession() {
            mParams.put("&sc", "start");
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }

    public static class EventBuilder {
        private final Map<String, String> mParams = new HashMap<>();

        public EventBuilder() {
            mParams.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            mParams.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mParams.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            mParams.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }
}
