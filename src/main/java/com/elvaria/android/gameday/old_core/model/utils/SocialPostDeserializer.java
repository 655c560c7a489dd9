/*
 * Gson hook that picks the concrete social post class from the JSON "type" field and lets the
 * context deserialize the whole object as that class.
 */
package com.elvaria.android.gameday.old_core.model.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.elvaria.android.gameday.old_core.model.social.BaseSocialPost;
import com.elvaria.android.gameday.old_core.model.social.FacebookSocialPost;
import com.elvaria.android.gameday.old_core.model.social.InstagramSocialPost;
import com.elvaria.android.gameday.old_core.model.social.TwitterSocialPost;

import java.lang.reflect.Type;

public class SocialPostDeserializer implements JsonDeserializer<BaseSocialPost> {

    private static final String TAG = SocialPostDeserializer.class.getSimpleName();

    @Override
    public BaseSocialPost deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        BaseSocialPost result = null;

        // getAsJsonObject throws if the element is not a JSON object.
        JsonElement typeElement = json.getAsJsonObject().get("type");
        String type = typeElement != null ? typeElement.getAsString() : null;
        // The type is compared ignoring case, so "Twitter" and "twitter" both match. A missing or
        // unknown type leaves the result null instead of throwing.
        if (type != null) {
            if (type.equalsIgnoreCase("twitter")) {
                // The same JSON is passed on with the concrete subclass as its target type, so
                // that subclass's fields are bound.
                result = context.deserialize(json, TwitterSocialPost.class);
            } else if (type.equalsIgnoreCase("instagram")) {
                result = context.deserialize(json, InstagramSocialPost.class);
            } else if (type.equalsIgnoreCase("facebook")) {
                result = context.deserialize(json, FacebookSocialPost.class);
            }
        }

        return result;
    }
}
