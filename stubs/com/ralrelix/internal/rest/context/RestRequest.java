// Stand-in for the beacon SDK's REST request: posts the body as JSON through its client and reports the parsed answer or the failure to the callback.
package com.ralrelix.internal.rest.context;

import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.proximity.ResponseCallback;

public class RestRequest<T> {
    private final RestClient mClient;
    private final JsonMapper mJsonMapper = new JsonMapper();

    public RestRequest(RestClient client) {
        mClient = client;
    }

    /** A 2xx answer is a success (an empty body gives null); anything else, or no answer, a failure. */
    public void post(final String url, final Object body, final Class<T> responseType, final ResponseCallback<T> callback) {
        mClient.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                T result = null;
                try {
                    RestClient.Response response = mClient.post(url, mJsonMapper.writeValueAsString(body));
                    code = response.code;
                    message = response.body;
                    if (code >= 200 && code < 300 && response.body.length() > 0) {
                        result = mJsonMapper.readValue(response.body, responseType);
                    }
                } catch (Exception e) {
                    code = -1;
                    message = String.valueOf(e.getMessage());
                }
                if (code >= 200 && code < 300) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(code, message);
                }
            }
        });
    }
}
