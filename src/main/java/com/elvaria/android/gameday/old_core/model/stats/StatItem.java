/*
 * Parcelable player row holding a first name, a last name and a stats array; its fields are public
 * and mutable, so StatisticsFactory fills them directly.
 */
package com.elvaria.android.gameday.old_core.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One player row of a StatGrouping; stats line up with the grouping's labels.
 */
public class StatItem implements Parcelable {
    public String firstName;
    public String lastName;
    public String[] stats;

    public StatItem() {

    }

    /**
     * Reads in the order writeToParcel writes: first name, last name, then the string array. A
     * null array comes back null.
     */
    public StatItem(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        stats = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeStringArray(stats);
    }

    public static final Creator<StatItem> CREATOR = new Creator<StatItem>() {
        public StatItem createFromParcel(Parcel in) {
            return new StatItem(in);
        }

        public StatItem[] newArray(int size) {
            return new StatItem[size];
        }
    };
}
