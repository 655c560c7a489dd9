package com.elvaria.android.gameday.old_core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class SizeUtils {

    /**
     * Utility that converts a dp size value to pixels.
     * @param context Context used to determine the dp size.
     * @param sizeInDp Size in dp.
     * @return Size in pixels, rounded.
     */
    public static int dpSize(Context context, int sizeInDp) {

        Resources r = context.getResources();
        // Rounded to the nearest pixel: 15 dp at density 1.5 gives 22.5, which becomes 23 px.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                sizeInDp,
                r.getDisplayMetrics()
        ));
    }

    /**
     * Scales the given value by the system display density.
     *
     * @param px      A value to scale.
     * @return The value multiplied by the density factor, truncated to an int.
     */
    public static int convertPixelsToDensityPixels(float px)
    {
        // Uses the system display metrics, not the app's own resources, and truncates: 10 at 240
        // dpi gives 15, while 3 gives 4.5, returned as 4.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float scaled = metrics.densityDpi / 160f * px;
        return (int)scaled;
    }
}
