package com.elvaria.android.gameday.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;

public class SLVolleyAdapter {

    /**
     * Only a successful response reaches the listener. callIdentifer is passed back unchanged, so
     * one listener can serve several calls.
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

            }
        });

        // The response arrives later through the callbacks above, not on return from this method.
        SLVolley.initRequest(request);
    }
}
