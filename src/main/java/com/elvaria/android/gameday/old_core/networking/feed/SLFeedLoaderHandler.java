package com.elvaria.android.gameday.old_core.networking.feed;

import com.google.gson.GsonBuilder;

/**
 * getResponseType must not return null, or the load fails. getGsonBuilder may return null to use
 * the default builder. getAdditionalTemplateKeyValues may return null. With an odd number of
 * entries, the last key gets "".
 */
public interface SLFeedLoaderHandler<T> {
  /**
   * Called when the requested feed responds successfully. You should then process the provided object.
   * @param response
   */
  void onFeedResponse(T response);

  /**
   * See {@link com.android.volley.Response.ErrorListener#onErrorResponse(com.android.volley.VolleyError)}
   * @param error
   */
  void onFeedError(SLFeedLoaderError error);

  /**
   * @return the class associated with returned object from the provided feed
   */
  Class<T> getResponseType();

  /**
   * @return the GsonBuilder to use when building the feed response. If you need to provide additional parameters to the json processor
   * or add a custom type adaptor. ((Null is OK). Use default GsonBuilder provided by SLVolley otherwise.
   */
  GsonBuilder getGsonBuilder();

  /**
   * An array of String key/value pairs that your custom template might want to have in it's template.
   * Must consist of an even number of constants. I.e. 'key' then 'value'
   * @return
   */
  String[] getAdditionalTemplateKeyValues();
}
