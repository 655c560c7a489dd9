/*
 * Holds one venue's identity, place, coordinates and marker category, plus a list of related
 * venues, and can be passed through an Android Parcel. writeToParcel and the Parcel constructor
 * handle the nine strings in one fixed order and then the related list. The list is written as a
 * typed list and read back with the same CREATOR, so nested venues are parcelled recursively.
 */
package com.elvaria.android.gameday.old_core.model.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A venue; the stadium of an event or sport also lists its related places (gates, parking,
 * concessions ...) as map markers, each with a category and a subcategory. Coordinates are
 * strings.
 */
public class Venue implements Parcelable {

    private String id;
    private String name;
    private String displayName;
    private String city;
    private String state;
    private String latitude;
    private String longitude;
    private String category;
    private String subcategory;
    private List<Venue> related;

    public Venue() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on only one side shifts every later value.
     */
    protected Venue(Parcel in) {
        id = in.readString();
        name = in.readString();
        displayName = in.readString();
        city = in.readString();
        state = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        category = in.readString();
        subcategory = in.readString();
        // A null related list written by writeTypedList comes back null, and an empty list comes
        // back empty.
        related = in.createTypedArrayList(CREATOR);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCategory() {
        return category;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public List<Venue> getRelated() {
        return related;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(category);
        dest.writeString(subcategory);
        dest.writeTypedList(related);
    }

    public static final Creator<Venue> CREATOR = new Creator<Venue>() {
        public Venue createFromParcel(Parcel in) {
            return new Venue(in);
        }

        public Venue[] newArray(int size) {
            return new Venue[size];
        }
    };
}
