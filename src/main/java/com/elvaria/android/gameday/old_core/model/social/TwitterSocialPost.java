/*
 * Adds a payload of type Social to the base social post and sends it through a Parcel as one Gson
 * JSON string. The string is written after the base fields and read back in the same order.
 */
package com.elvaria.android.gameday.old_core.model.social;

import android.os.Parcel;

import com.google.gson.Gson;

public class TwitterSocialPost extends BaseSocialPost {

    private static final String CLASS_NAME = TwitterSocialPost.class.getName();

    private Social data;

    public TwitterSocialPost() {
        super();
    }

    public TwitterSocialPost(Parcel in) {
        super(in);
        // This read has to stay after super(in), which reads the base fields first.
        String dataJson = in.readString();
        this.data = new Gson().fromJson(dataJson, Social.class);
    }

    public Social getData() { return data; }

    public void setData(Social data) { this.data = data; }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        String dataJson = new Gson().toJson(data);
        dest.writeString(dataJson);
    }

    @Override
    public String getClassNameForParcel() { return CLASS_NAME; }
}
