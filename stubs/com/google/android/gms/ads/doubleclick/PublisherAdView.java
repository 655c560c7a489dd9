// Stand-in for the Google Mobile Ads SDK's ad manager banner: a plain placeholder box of the ad size that reports the load to its AdListener.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends TextView {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdSize[] mAdSizes = new AdSize[0];
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mDestroyed;

    public PublisherAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(200, 200, 200));
        setTextColor(Color.rgb(60, 60, 60));
        setText("Ad");
    }

    public void setAdSizes(AdSize... adSizes) {
        mAdSizes = adSizes;
        requestLayout();
    }

    public AdSize getAdSize() {
        return mAdSizes.length > 0 ? mAdSizes[0] : null;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /** The answer comes on the main looper: loaded, or failed when no ad unit or size is set. */
    public void loadAd(final PublisherAdRequest request) {
        // The request is ignored and nothing is fetched; the answer depends only on this view's
        // own settings.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mAdListener == null) {
                    return;
                }
                // Where the Google Mobile Ads SDK throws IllegalStateException for a missing ad
                // unit or size, this stub reports a failed load.
                if (TextUtils.isEmpty(mAdUnitId) || getAdSize() == null) {
                    mAdListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                } else {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Empty, unlike the SDK, whose pause and resume hold and restart the view's ad work.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AdSize adSize = getAdSize();
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.getWidth() * density), widthMeasureSpec),
                resolveSize((int) (adSize.getHeight() * density), heightMeasureSpec));
    }
}
