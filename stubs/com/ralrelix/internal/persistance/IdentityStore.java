// Stand-in for the beacon SDK's identity store: in memory, with a random application instance id made on first use.
package com.ralrelix.internal.persistance;

import java.util.UUID;

public class IdentityStore {
    private RegistrationProperties mRegistrationProperties;

    public synchronized RegistrationProperties getRegistrationProperties() {
        if (mRegistrationProperties == null) {
            mRegistrationProperties = new RegistrationProperties(UUID.randomUUID().toString());
        }
        return mRegistrationProperties;
    }
}
