package com.elvaria.android.gameday.old_core.media.ooyala;

import com.ooyala.android.StreamSelector;
import com.ooyala.android.item.Stream;

import java.util.Set;

/**
 * Picks the stream Ooyala plays: HLS when the item offers it, else the first stream. The chosen
 * stream's decoded URL is handed to onStreamUrlDecoded, when one is set.
 */
public class SLStreamSelector implements StreamSelector {

    public SLStreamSelectorUrlDecodedCallBackAdapter onStreamUrlDecoded;

    @Override
    public Stream bestStream(Set<Stream> streams, boolean isWifiEnabled) {
        Stream best = null;
        if (streams != null) {
            for (Stream stream : streams) {
                if (best == null || (!isHls(best) && isHls(stream))) {
                    best = stream;
                }
            }
        }
        if (best != null && onStreamUrlDecoded != null) {
            onStreamUrlDecoded.fire(String.valueOf(best.decodedURL()));
        }
        return best;
    }

    private static boolean isHls(Stream stream) {
        return "hls".equalsIgnoreCase(stream.getDeliveryType());
    }

    /**
     * Told the URL of the stream the selector picked.
     */
    public static class SLStreamSelectorUrlDecodedCallBackAdapter {
        public void fire(String streamUrl) {
        }
    }
}
