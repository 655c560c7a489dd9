// Stand-in for the beacon SDK's place listener; subclasses override the visits they care about.
package com.ralrelix.android;

public class PlaceEventListener {
    public void onVisitStart(Visit visit) {
    }

    public void onVisitEnd(Visit visit) {
    }
}
