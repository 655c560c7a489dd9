/*
 * Read-only data for one team in an event: code, name, alias, abbreviation, rank, record,
 * per-period linescores and three logo URLs. The fields have no setters, so they can only be
 * filled reflectively, and each getter returns its stored value unchanged, null included.
 */
package com.elvaria.android.gameday.old_core.model.schedule;

import java.util.List;

/**
 * A team of an event. homeOrAway is "home" or "away"; linescores hold one score per period.
 */
public class Participant {

    private String homeOrAway;
    private String schoolCode;
    private String schoolName;
    private String schoolAlias;
    private String schoolAbbreviation;
    private String nationalRank;
    private String record;
    private List<String> linescores;
    private String logoUrl;
    private String logoUrlLight;
    private String logoUrlDark;

    public String getHomeOrAway() {
        return homeOrAway;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolAlias() {
        return schoolAlias;
    }

    public String getSchoolAbbreviation() {
        return schoolAbbreviation;
    }

    /**
     * Empty or missing when unranked.
     */
    public String getNationalRank() {
        return nationalRank;
    }

    public String getRecord() {
        return record;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object.
     */
    public List<String> getLinescores() {
        return linescores;
    }

    /**
     * Picking among the three logo variants is left to the caller.
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLogoUrlLight() {
        return logoUrlLight;
    }

    public String getLogoUrlDark() {
        return logoUrlDark;
    }
}
