package com.elvaria.android.gameday.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class BitmapUtils {
    /**
     * Draws the drawable into a new bitmap and paints every visible pixel in one colour, keeping
     * its alpha. colorResId is a framework colour resource such as android.R.color.white.
     */
    public static Bitmap colorizeDrawable(Drawable drawable, int colorResId) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);

        canvas.drawColor(Resources.getSystem().getColor(colorResId), PorterDuff.Mode.SRC_IN);
        return bitmap;
    }
}
