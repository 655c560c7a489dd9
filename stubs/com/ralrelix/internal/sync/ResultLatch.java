// Stand-in for the beacon SDK's result latch: await blocks until a result or an error is set, and throws on an error.
package com.ralrelix.internal.sync;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class ResultLatch<T> {
    private final CountDownLatch mLatch = new CountDownLatch(1);
    private T mResult;
    private boolean mFailed;
    private int mErrorCode;
    private String mErrorMessage;

    public void setResult(T result) {
        mResult = result;
        mLatch.countDown();
    }

    public void setError(int errorCode, String message) {
        mFailed = true;
        mErrorCode = errorCode;
        mErrorMessage = message;
        mLatch.countDown();
    }

    public T await() throws InterruptedException, IOException {
        mLatch.await();
        if (mFailed) {
            throw new IOException("request failed (" + mErrorCode + "): " + mErrorMessage);
        }
        return mResult;
    }
}
