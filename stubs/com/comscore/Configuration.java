// Stand-in for the comScore SDK's configuration: keeps the publisher clients.
package com.comscore;

import java.util.ArrayList;
import java.util.List;

public final class Configuration {
    private final List<PublisherConfiguration> mClients = new ArrayList<>();

    Configuration() {
    }

    public synchronized void addClient(PublisherConfiguration client) {
        mClients.add(client);
    }
}
