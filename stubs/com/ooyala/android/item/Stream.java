// Stand-in for the Ooyala SDK's content stream: its decoded URL and delivery type, and the process-wide stream selector.
package com.ooyala.android.item;

import com.ooyala.android.StreamSelector;

import java.util.Set;

public class Stream {
    private static StreamSelector sStreamSelector;

    private final String mUrl;
    private final String mDeliveryType;

    public Stream(String url, String deliveryType) {
        mUrl = url;
        mDeliveryType = deliveryType;
    }

    public String decodedURL() {
        return mUrl;
    }

    public String getDeliveryType() {
        return mDeliveryType;
    }

    public static void setStreamSelector(StreamSelector selector) {
        sStreamSelector = selector;
    }

    /** The player hands the content's streams to the selector set last, if any. */
    public static void selectBestStream(Set<Stream> streams, boolean isWifiEnabled) {
        if (sStreamSelector != null) {
            sStreamSelector.bestStream(streams, isWifiEnabled);
        }
    }
}
