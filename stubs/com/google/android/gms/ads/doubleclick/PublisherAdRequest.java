// Stand-in for the Google Mobile Ads SDK's ad manager request: custom targeting and test devices.
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PublisherAdRequest {
    private final Map<String, String> mCustomTargeting;
    private final List<String> mTestDevices;

    private PublisherAdRequest(Builder builder) {
        mCustomTargeting = new HashMap<>(builder.mCustomTargeting);
        mTestDevices = new ArrayList<>(builder.mTestDevices);
    }

    /**
     * Gives a map of strings here, where the Google Mobile Ads SDK gives a Bundle.
     */
    public Map<String, String> getCustomTargeting() {
        return mCustomTargeting;
    }

    public static final class Builder {
        private final Map<String, String> mCustomTargeting = new HashMap<>();
        private final List<String> mTestDevices = new ArrayList<>();

        public Builder addCustomTargeting(String key, String value) {
            mCustomTargeting.put(key, value);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
