/*
 * Groups a titled set of stat items with parallel label and total-type string arrays, and sends
 * the group through a Parcel. Fields are written and read in the same fixed order.
 */
package com.elvaria.android.gameday.old_core.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StatGrouping implements Parcelable {
    public String key;
    public String title;
    public int priority;
    public String[] labels;
    public List<StatItem> statItems = new ArrayList<>();
    public String[] totalTypes;

    public StatGrouping() {

    }

    public StatGrouping(Parcel in) {
        key = in.readString();
        title = in.readString();
        priority = in.readInt();
        // The label count is written ahead of the array so that an array of the right size can be
        // created before readStringArray fills it.
        int length = in.readInt();
        labels = new String[length];
        in.readStringArray(labels);

        // Adds the items to the list that was already created at the field declaration.
        in.readTypedList(statItems, StatItem.CREATOR);
        totalTypes = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeInt(priority);
        // Requires labels to be non-null, because its length is read here.
        dest.writeInt(labels.length);
        dest.writeStringArray(labels);
        dest.writeTypedList(statItems);
        // May be null. createStringArray on the reading side mirrors this call.
        dest.writeStringArray(totalTypes);
    }

    public static final Creator<StatGrouping> CREATOR = new Creator<StatGrouping>() {
        public StatGrouping createFromParcel(Parcel in) {
            return new StatGrouping(in);
        }

        public StatGrouping[] newArray(int size) {
            return new StatGrouping[size];
        }
    };
}
