// Stand-in for the beacon SDK's response callback.
package com.ralrelix.proximity;

public interface ResponseCallback<T> {
    void onSuccess(T response);

    void onFailure(int errorCode, String message);
}
