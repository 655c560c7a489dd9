// Stand-in for the beacon SDK's breadcrumb fix: one recorded location fix, any JSON-serialisable value.
package com.ralrelix.protocol;

public class BCFix {
    private final Object mFix;

    public BCFix(Object fix) {
        mFix = fix;
    }

    public Object getFix() {
        return mFix;
    }
}
