// Stand-in for the Ooyala SDK's embed token callback.
package com.ooyala.android;

public interface EmbedTokenGeneratorCallback {
    void setEmbedToken(String token);
}
