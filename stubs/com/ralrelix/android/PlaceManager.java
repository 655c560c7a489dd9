// Stand-in for the beacon SDK's place manager: while monitoring, a run or test delivers visits to the registered listeners as the beacons would.
package com.ralrelix.android;

import java.util.ArrayList;
import java.util.List;

public final class PlaceManager {
    private static final PlaceManager sInstance = new PlaceManager();

    private final List<PlaceEventListener> mListeners = new ArrayList<>();
    private boolean mMonitoring;

    private PlaceManager() {
    }

    public static PlaceManager getInstance() {
        return sInstance;
    }

    public synchronized void addListener(PlaceEventListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeListener(PlaceEventListener listener) {
        mListeners.remove(listener);
    }

    public synchronized boolean isMonitoring() {
        return mMonitoring;
    }

    public synchronized void startMonitoring() {
        mMonitoring = true;
    }

    public synchronized void stopMonitoring() {
        mMonitoring = false;
    }

    /** The device entered a place; ignored unless monitoring. */
    public void deliverVisitStart(Visit visit) {
        for (PlaceEventListener listener : listenersIfMonitoring()) {
            listener.onVisitStart(visit);
        }
    }

    /** The device left a place; ignored unless monitoring. */
    public void deliverVisitEnd(Visit visit) {
        for (PlaceEventListener listener : listenersIfMonitoring()) {
            listener.onVisitEnd(visit);
        }
    }

    private synchronized List<PlaceEventListener> listenersIfMonitoring() {
        return mMonitoring ? new ArrayList<>(mListeners) : new ArrayList<PlaceEventListener>();
    }
}
