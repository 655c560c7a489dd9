package com.elvaria.android.gameday.old_core.model.social;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;

/**
 * A post of the social stream: { "type": "twitter" | "instagram" | "facebook", "date", "data" },
 * the subclass chosen by SocialPostDeserializer from "type". The parcel starts with the subclass
 * name, which CREATOR uses to call that subclass's Parcel constructor.
 */
public abstract class BaseSocialPost implements Parcelable {

    private String date;

    public BaseSocialPost() {
    }

    protected BaseSocialPost(Parcel in) {
        date = in.readString();
    }

    /**
     * UTC date string of the post.
     */
    public String getDate() {
        return date;
    }

    public abstract String getClassNameForParcel();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClassNameForParcel());
        dest.writeString(date);
    }

    public static final Creator<BaseSocialPost> CREATOR = new Creator<BaseSocialPost>() {
        public BaseSocialPost createFromParcel(Parcel in) {
            String className = in.readString();
            try {
                Constructor<?> constructor = Class.forName(className).getConstructor(Parcel.class);
                return (BaseSocialPost) constructor.newInstance(in);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot unparcel " + className, e);
            }
        }

        public BaseSocialPost[] newArray(int size) {
            return new BaseSocialPost[size];
        }
    };
}
