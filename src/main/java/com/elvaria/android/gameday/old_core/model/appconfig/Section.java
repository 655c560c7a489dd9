/*
 * Holds a section's id, type and title, of which only id and title can be set, and sends all three
 * through a Parcel as strings.
 */
package com.elvaria.android.gameday.old_core.model.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A screen of the app (tab or "more" item), as listed under "sections" of the app config.
 */
public class Section implements Parcelable {

    private String id;
    private String type;
    private String title;

    public Section() {
    }

    /**
     * Reads in the order writeToParcel writes: id, type, then title. A field added to one method
     * but not the other, or at another position, shifts the values into the wrong fields.
     */
    protected Section(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
    }

    public String getId() {
        return id;
    }

    /**
     * AppConfig.getSections calls this for a placeholder section built from a bare id that has no
     * section object in the config.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}
