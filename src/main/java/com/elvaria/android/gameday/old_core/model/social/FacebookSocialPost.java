/*
 * Adds a Facebook payload to the base social post and sends it through a Parcel as one JSON
 * string. writeToParcel lets the base class write its own fields first and then appends the Gson
 * JSON of the payload. The Parcel constructor reads them back in that same order.
 */
package com.elvaria.android.gameday.old_core.model.social;

import android.os.Parcel;

import com.google.gson.Gson;

public class FacebookSocialPost extends BaseSocialPost {

    private static final String CLASS_NAME = FacebookSocialPost.class.getName();

    private Facebook data;

    public FacebookSocialPost() {
        super();
    }

    public FacebookSocialPost(Parcel in) {
        super(in);
        // The base constructor has already read its fields, so the next string in the Parcel is
        // the payload JSON.
        String dataJson = in.readString();
        this.data = new Gson().fromJson(dataJson, Facebook.class);
    }

    public Facebook getData() {
        return data;
    }

    public void setData(Facebook data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        String dataJson = new Gson().toJson(data);
        dest.writeString(dataJson);
    }

    @Override
    public String getClassNameForParcel() { return CLASS_NAME; }
}
