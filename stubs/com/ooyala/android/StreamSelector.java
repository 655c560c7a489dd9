// Stand-in for the Ooyala SDK's stream selector: picks the stream to play from those of the content.
package com.ooyala.android;

import com.ooyala.android.item.Stream;

import java.util.Set;

public interface StreamSelector {
    Stream bestStream(Set<Stream> streams, boolean isWifiEnabled);
}
