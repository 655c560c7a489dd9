// Stand-in for the beacon SDK's breadcrumb store: fixes kept in memory until deleted.
package com.ralrelix.breadcrumbs;

import com.ralrelix.protocol.BCFix;

import java.util.ArrayList;
import java.util.List;

public class BreadcrumbFixStore {
    private final List<BCFix> mFixes = new ArrayList<>();

    public synchronized void addFix(BCFix fix) {
        mFixes.add(fix);
    }

    public synchronized List<BCFix> getFixes() {
        return new ArrayList<>(mFixes);
    }

    public synchronized void deleteFixes(List<BCFix> fixes) {
        mFixes.removeAll(fixes);
    }
}
