/*
 * Adds an Instagram payload to the base social post and sends it through a Parcel as one JSON
 * string. writeToParcel lets the base class write its own fields first and then appends the Gson
 * JSON of the payload. The Parcel constructor reads them back in that same order.
 */
package com.elvaria.android.gameday.old_core.model.social;

import android.os.Parcel;

import com.google.gson.Gson;

public class InstagramSocialPost extends BaseSocialPost {

    private static final String CLASS_NAME = InstagramSocialPost.class.getName();

    private Instagram data;

    public InstagramSocialPost() {
        super();
    }

    public InstagramSocialPost(Parcel in) {
        super(in);
        // The base constructor has already read its fields, so the next string in the Parcel is
        // the payload JSON.
        String dataJson = in.readString();
        this.data = new Gson().fromJson(dataJson, Instagram.class);
    }

    public Instagram getData() {
        return data;
    }

    public void setData(Instagram data) {
        this.data = data;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        String dataJson = new Gson().toJson(data);
        dest.writeString(dataJson);
    }

    @Override
    public String getClassNameForParcel() { return CLASS_NAME; }
}
