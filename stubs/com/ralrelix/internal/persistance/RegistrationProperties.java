// Stand-in for the beacon SDK's registration of this app installation.
package com.ralrelix.internal.persistance;

public class RegistrationProperties {
    private final String mApplicationInstanceIdentifier;

    public RegistrationProperties(String applicationInstanceIdentifier) {
        mApplicationInstanceIdentifier = applicationInstanceIdentifier;
    }

    public String getApplicationInstanceIdentifier() {
        return mApplicationInstanceIdentifier;
    }
}
