// Stand-in for the beacon SDK's server endpoints, as paths under the server's base URL.
package com.ralrelix.internal.rest.context;

public enum Endpoint {
    BREADCRUMBS("/breadcrumbs");

    final String path;

    Endpoint(String path) {
        this.path = path;
    }
}
