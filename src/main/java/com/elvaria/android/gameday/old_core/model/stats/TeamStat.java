/*
 * Holds one team statistic for a game, with the away and home values kept as strings, together
 * with its category, its parent group and ordering keys. It sends all nine strings through a
 * Parcel in a fixed order. The constructor and writeToParcel must list the fields in the same
 * sequence.
 */
package com.elvaria.android.gameday.old_core.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

public class TeamStat implements Parcelable {
    public String title;
    public String awayTeamStat;
    public String homeTeamStat;
    public String chartType;
    public String parentKey;

    public String category;
    public String priority;
    public String parentPriority;
    public String parentLabel;

    public TeamStat() {

    }

    /**
     * Field order matches writeToParcel exactly. Inserting a field in only one of the two methods
     * would shift every value after it.
     */
    public TeamStat(Parcel in) {
        title = in.readString();
        awayTeamStat = in.readString();
        homeTeamStat = in.readString();
        chartType = in.readString();
        parentKey = in.readString();
        category = in.readString();
        priority = in.readString();
        parentPriority = in.readString();
        parentLabel = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(awayTeamStat);
        dest.writeString(homeTeamStat);
        dest.writeString(chartType);
        dest.writeString(parentKey);
        dest.writeString(category);
        dest.writeString(priority);
        dest.writeString(parentPriority);
        dest.writeString(parentLabel);
    }

    public static Creator<TeamStat> CREATOR = new Creator<TeamStat>() {
        public TeamStat createFromParcel(Parcel in) {
            return new TeamStat(in);
        }

        public TeamStat[] newArray(int size) {
            return new TeamStat[size];
        }
    };

}
