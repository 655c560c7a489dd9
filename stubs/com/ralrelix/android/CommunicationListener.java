// Stand-in for the beacon SDK's communication listener; by default every communication is presented.
package com.ralrelix.android;

import java.util.Collection;
import java.util.List;

public class CommunicationListener {
    /** Returns the communications to show as a notification; null or empty shows none. */
    public Collection<Communication> presentNotificationForCommunications(Collection<Communication> communications,
                                                                        Visit visit) {
        return communications;
    }

    public void onNotificationClicked(List<Communication> communications) {
    }
}
