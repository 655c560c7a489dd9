/*
 * Picasso transformation that scales every loaded bitmap to a square whose side is 32 dp in
 * pixels, computed once in the constructor from the given resources; the source bitmap is recycled
 * when scaling produced a new one, and the caller's key is returned as the cache key.
 */
package com.elvaria.android.gameday.old_core.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.squareup.picasso.Transformation;

/**
 * Resizes loaded images to the proper size used in an action bar.
 */
public class ActionbarIconResizeTransformation implements Transformation {

	private static final int ACTIONBAR_ICON_SIZE_DP = 32;
	
	private String	mKey;
	private float	mSizeInPixels;
	
	public ActionbarIconResizeTransformation(String key, Resources res) {
		mKey = key;
		mSizeInPixels = convertDpToPixel(ACTIONBAR_ICON_SIZE_DP, res);
	}

    private float convertDpToPixel(float dp, Resources res) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        // densityDpi / 160 is the scale factor, so at 480 dpi the 32 dp icon becomes 96 pixels.
        return dp * (metrics.densityDpi / 160f);
     }
    
	@Override
	public Bitmap transform(Bitmap source) {
	
		Bitmap result = Bitmap.createScaledBitmap(source, (int) mSizeInPixels, (int) mSizeInPixels, false);
		
		if ( result != source ) {
			source.recycle();
		}
		
		return result;
	}

	@Override
	public String key() {
		return mKey;
	}

}
