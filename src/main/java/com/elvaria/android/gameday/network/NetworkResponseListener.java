/*
 * Callback receiving a response string and the identifier of its call.
 */
package com.elvaria.android.gameday.network;

public interface NetworkResponseListener {
    public void onNetworkResponseReceived(String responseString, String callIdentifier);
}
