package com.elvaria.android.gameday.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;

public class SLVolleyAdapter {

    /**
     * A failed request reaches the listener with a null response. callIdentifer is passed back
     * unchanged, so one listener can serve several calls.
     */
    public void makeHttpGetRequest(String url, final String callIdentifer,
                                       final NetworkResponseListener listener){
        Request<String> request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onNetworkResponseReceived(response, callIdentifer);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onNetworkResponseReceived(null, callIdentifer);
            }
        });

        // The response arrives later through the callbacks above, not on return from this method.
        SLVolley.initRequest(request);
    }
}
