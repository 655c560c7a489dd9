// Stand-in for the beacon SDK's server-given settings: whether breadcrumbs are uploaded and how often.
package com.ralrelix.internal.persistance;

public class SettingsStore {
    private final boolean mBreadcrumbUploadEnabled;
    private final long mBreadcrumbUploadInterval;

    public SettingsStore(boolean breadcrumbUploadEnabled, long breadcrumbUploadIntervalMillis) {
        mBreadcrumbUploadEnabled = breadcrumbUploadEnabled;
        mBreadcrumbUploadInterval = breadcrumbUploadIntervalMillis;
    }

    public boolean isBreadcrumbUploadEnabled() {
        return mBreadcrumbUploadEnabled;
    }

    public long getBreadcrumbUploadInterval() {
        return mBreadcrumbUploadInterval;
    }
}
