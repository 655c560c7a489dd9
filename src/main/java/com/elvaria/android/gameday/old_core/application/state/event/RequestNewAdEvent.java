/*
 * Event object carrying the ad unit ID for which a fresh ad is wanted.
 */
package com.elvaria.android.gameday.old_core.application.state.event;

public class RequestNewAdEvent {
    public String adUnitId;

    public RequestNewAdEvent(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
