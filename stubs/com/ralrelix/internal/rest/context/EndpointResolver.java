// Stand-in for the beacon SDK's endpoint resolver: the endpoint's path under a base URL.
package com.ralrelix.internal.rest.context;

public class EndpointResolver {
    private final String mBaseUrl;

    public EndpointResolver(String baseUrl) {
        mBaseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    public String getUrl(Endpoint endpoint) {
        return mBaseUrl + endpoint.path;
    }
}
