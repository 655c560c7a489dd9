// Stand-in for the Ooyala SDK's embed token generator interface.
package com.ooyala.android;

import java.util.List;

public interface EmbedTokenGenerator {
    void getTokenForEmbedCodes(List<String> embedCodes, EmbedTokenGeneratorCallback callback);
}
