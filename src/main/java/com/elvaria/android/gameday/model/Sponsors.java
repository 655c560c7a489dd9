/*
 * Wraps a sponsor list with a lookup by type. Nothing here sets the list, and null entries are
 * skipped during the search.
 */
package com.elvaria.android.gameday.model;

import java.util.List;

public class Sponsors {

    private List<SponsorItem> sponsors;

    /**
     * The first sponsor of that type (ignoring case), or null.
     */
    public SponsorItem getSponsorByType(String type) {
        if (sponsors != null && type != null) {
            for (SponsorItem sponsor : sponsors) {
                if (sponsor != null && type.equalsIgnoreCase(sponsor.getType())) {
                    return sponsor;
                }
            }
        }
        return null;
    }
}
