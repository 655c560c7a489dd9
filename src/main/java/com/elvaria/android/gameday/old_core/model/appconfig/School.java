/*
 * Holds a school code and can be sent through a Parcel as that one string.
 */
package com.elvaria.android.gameday.old_core.model.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

public class School implements Parcelable {

    private String schoolCode;

    public School() {
    }

    /**
     * Reads the single string that writeToParcel writes, so the two must change together.
     */
    protected School(Parcel in) {
        schoolCode = in.readString();
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schoolCode);
    }

    public static final Creator<School> CREATOR = new Creator<School>() {
        public School createFromParcel(Parcel in) {
            return new School(in);
        }

        public School[] newArray(int size) {
            return new School[size];
        }
    };
}
