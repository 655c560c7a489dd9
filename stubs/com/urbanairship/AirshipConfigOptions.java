// Replacement for Urban Airship's config options: whether the app runs against production, from the airshipconfig.properties asset or set in code.
package com.urbanairship;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AirshipConfigOptions {
    public final boolean inProduction;

    private AirshipConfigOptions(Builder builder) {
        inProduction = builder.mInProduction;
    }

    public static final class Builder {
        private static final String PROPERTIES_FILE = "airshipconfig.properties";

        private boolean mInProduction;

        /** Reads inProduction from the asset when the app ships one. */
        public Builder applyDefaultProperties(Context context) {
            Properties properties = new Properties();
            try {
                InputStream in = context.getAssets().open(PROPERTIES_FILE);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                return this;
            }
            mInProduction = Boolean.parseBoolean(properties.getProperty("inProduction", "false"));
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            mInProduction = inProduction;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
