// Stand-in for the comScore SDK's publisher configuration (id, secret, application name).
package com.comscore;

public final class PublisherConfiguration {
    /**
     * Only stored here; the comScore SDK sends the publisher id with its measurements.
     */
    private final String mPublisherId;
    private final String mPublisherSecret;
    private final String mApplicationName;

    private PublisherConfiguration(Builder builder) {
        mPublisherId = builder.mPublisherId;
        mPublisherSecret = builder.mPublisherSecret;
        mApplicationName = builder.mApplicationName;
    }

    public static final class Builder {
        private String mPublisherId;
        private String mPublisherSecret;
        private String mApplicationName;

        public Builder publisherId(String publisherId) {
            mPublisherId = publisherId;
            return this;
        }

        public Builder publisherSecret(String publisherSecret) {
            mPublisherSecret = publisherSecret;
            return this;
        }

        public Builder applicationName(String applicationName) {
            mApplicationName = applicationName;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
