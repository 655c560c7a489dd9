package com.elvaria.android.gameday.old_core.networking.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;
import com.elvaria.android.gameday.old_core.model.schedule.EventStatus;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;
import com.elvaria.android.gameday.old_core.model.social.BaseSocialPost;
import com.elvaria.android.gameday.old_core.model.utils.EventStatusDeserializer;
import com.elvaria.android.gameday.old_core.model.utils.EventTeamDesignatorDeserializer;
import com.elvaria.android.gameday.old_core.model.utils.SocialPostDeserializer;

/**
 * Holds the app's one Volley queue. Every request is tagged with its URL, so callers cancel by URL;
 * Volley keys the cache of GET requests by URL too.
 */
public class SLVolley {
    private static RequestQueue sRequestQueue;

    private SLVolley() {
    }

    public static void init(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public static RequestQueue getRequestQueue() {
        return sRequestQueue;
    }

    /**
     * A new builder for feed parsing. The specific deserializers are registered after the enum
     * factory, so they take precedence for their types.
     */
    public static GsonBuilder getDefaultGsonBuilder() {
        return new GsonBuilder()
                .registerTypeAdapterFactory(new EnumTypeAdapterFactory())
                .registerTypeAdapter(EventStatus.class, new EventStatusDeserializer())
                .registerTypeAdapter(EventTeamDesignator.class, new EventTeamDesignatorDeserializer())
                .registerTypeAdapter(BaseSocialPost.class, new SocialPostDeserializer());
    }

    public static void initRequest(Request<?> request) {
        request.setTag(request.getUrl());
        sRequestQueue.add(request);
    }

    /** Volley would match the tag by identity; this matches every request of an equal URL. */
    public static void cancelAll(final String url) {
        if (!TextUtils.isEmpty(url)) {
            sRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return url.equals(request.getTag());
                }
            });
        }
    }
}
