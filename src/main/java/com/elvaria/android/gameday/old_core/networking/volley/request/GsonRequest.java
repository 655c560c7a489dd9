/*
 * A Volley request whose response body is decoded as text and turned into an object of
 * mResponseClass by the Gson instance the caller passes in. The cache entry from the response
 * headers is kept, but its freshness can be pinned to the caller's time. A decoding or parsing
 * failure becomes a ParseError delivered to the error listener instead of a result.
 */
package com.elvaria.android.gameday.old_core.networking.volley.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

/**
 * Parses the response body into responseClass with the given Gson. A positive ttl (absolute epoch
 * milliseconds) sets how long the cached response stays fresh, overriding the server's headers.
 */
public class GsonRequest<T> extends Request<T> {
    private final Class<T> mResponseClass;
    private final Response.Listener<T> mListener;
    private final Gson mGson;
    private final long mTtl;

    public GsonRequest(int method, String url, long ttl, Class<T> responseClass, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Gson gson) {
        super(method, url, errorListener);
        mTtl = ttl;
        mResponseClass = responseClass;
        mListener = listener;
        mGson = gson;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header; if the header names none, UTF-8 is
            // used.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Volley returns null here when the headers forbid caching, such as no-cache. In that
            // case the response is not cached and mTtl is ignored.
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            // Both fields are set together, so the cached entry counts as fresh until mTtl and
            // expires at the same moment. A ttl of 0 or less leaves the server's values untouched.
            if (mTtl > 0 && cacheEntry != null) {
                cacheEntry.softTtl = mTtl;
                cacheEntry.ttl = mTtl;
            }
            // Gson yields null for an empty body, so the listener can receive null on success.
            return Response.success(mGson.fromJson(json, mResponseClass), cacheEntry);
        } catch (UnsupportedEncodingException | JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
