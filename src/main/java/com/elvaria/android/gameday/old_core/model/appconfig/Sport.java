/*
 * Holds one sport's settings and sends them through a Parcel, field by field, in a fixed order.
 */
package com.elvaria.android.gameday.old_core.model.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvaria.android.gameday.old_core.model.schedule.Venue;

import java.util.List;

/**
 * One sport of the sports list (CMS keys code and name arrive renamed to sportCode and sportName).
 */
public class Sport implements Parcelable {

    private String sportCode;
    private String sportName;
    private String season;
    private List<String> schoolCodes;
    private boolean alertable;
    private boolean autoAlerts;
    private boolean hideScoreBoard;
    private int expectedPeriods;
    private String webSchedule;
    private Venue venue;

    public Sport() {
    }

    /**
     * Mirrors writeToParcel step by step. Any change in order or count on one side misreads every
     * later field.
     */
    protected Sport(Parcel in) {
        sportCode = in.readString();
        sportName = in.readString();
        season = in.readString();
        // A null list written by writeStringList comes back as null, not as an empty list.
        schoolCodes = in.createStringArrayList();
        // Booleans travel as ints and come back true only for exactly 1. For example, alertable
        // true is written as 1 and read as true, while any other int reads as false.
        alertable = in.readInt() == 1;
        autoAlerts = in.readInt() == 1;
        hideScoreBoard = in.readInt() == 1;
        expectedPeriods = in.readInt();
        webSchedule = in.readString();
        // Venue is read with Venue's own class loader, which it needs to rebuild its Parcelable. A
        // null venue written by writeParcelable reads back as null.
        venue = in.readParcelable(Venue.class.getClassLoader());
    }

    public String getSportCode() {
        return sportCode;
    }

    public void setSportCode(String sportCode) {
        this.sportCode = sportCode;
    }

    public String getSportName() {
        return sportName;
    }

    public String getSeason() {
        return season;
    }

    public List<String> getSchoolCodes() {
        return schoolCodes;
    }

    public boolean isAlertable() {
        return alertable;
    }

    public boolean supportsAutoAlerts() {
        return autoAlerts;
    }

    public boolean hidesScoreBoard() {
        return hideScoreBoard;
    }

    public int getExpectedPeriods() {
        return expectedPeriods;
    }

    public String getWebSchedule() {
        return webSchedule;
    }

    public Venue getVenue() {
        return venue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sportCode);
        dest.writeString(sportName);
        dest.writeString(season);
        dest.writeStringList(schoolCodes);
        // The int encoding here must match the == 1 checks in the Parcel constructor.
        dest.writeInt(alertable ? 1 : 0);
        dest.writeInt(autoAlerts ? 1 : 0);
        dest.writeInt(hideScoreBoard ? 1 : 0);
        dest.writeInt(expectedPeriods);
        dest.writeString(webSchedule);
        dest.writeParcelable(venue, flags);
    }

    public static final Creator<Sport> CREATOR = new Creator<Sport>() {
        public Sport createFromParcel(Parcel in) {
            return new Sport(in);
        }

        public Sport[] newArray(int size) {
            return new Sport[size];
        }
    };
}
