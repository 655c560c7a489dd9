// Stand-in for the beacon SDK's communication manager: while receiving, a run or test delivers communications and notification taps to the registered listeners as the server would.
package com.ralrelix.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CommunicationManager {
    private static final CommunicationManager sInstance = new CommunicationManager();

    private final List<CommunicationListener> mListeners = new ArrayList<>();
    private boolean mReceiving;

    private CommunicationManager() {
    }

    public static CommunicationManager getInstance() {
        return sInstance;
    }

    public synchronized void addListener(CommunicationListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeListener(CommunicationListener listener) {
        mListeners.remove(listener);
    }

    public synchronized boolean isReceivingCommunications() {
        return mReceiving;
    }

    public synchronized void startReceivingCommunications() {
        mReceiving = true;
    }

    public synchronized void stopReceivingCommunications() {
        mReceiving = false;
    }

    /**
     * Communications for a visit arrive; each listener chooses which to present. Returns those
     * presented as a notification (ignored unless receiving: none).
     */
    public List<Communication> deliverCommunications(Collection<Communication> communications, Visit visit) {
        List<Communication> presented = new ArrayList<>();
        for (CommunicationListener listener : listenersIfReceiving()) {
            Collection<Communication> shown = listener.presentNotificationForCommunications(communications, visit);
            if (shown != null) {
                presented.addAll(shown);
            }
        }
        return presented;
    }

    /** The user tapped the notification of these communications. */
    public void deliverNotificationClicked(List<Communication> communications) {
        for (CommunicationListener listener : listenersIfReceiving()) {
            listener.onNotificationClicked(communications);
        }
    }

    private synchronized List<CommunicationListener> listenersIfReceiving() {
        return mReceiving ? new ArrayList<>(mListeners) : new ArrayList<CommunicationListener>();
    }
}
