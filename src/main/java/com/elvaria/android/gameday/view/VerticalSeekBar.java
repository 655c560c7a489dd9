/*
 * Turns a SeekBar upright by swapping width and height wherever the base class measures or sizes
 * itself, so it lays out a horizontal bar as long as the view is tall. Drawing then rotates the
 * canvas, and touches are mapped from the y coordinate back to progress.
 */
package com.elvaria.android.gameday.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar turned upright: progress 0 is at the bottom and max at the top.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The sizes are passed swapped so the base class lays its track out along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base class measured a horizontal bar with the height spec as its width, so the
        // result is swapped back.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // After rotate(-90) and translate(-height, 0), a local point (x, y) lands at screen (y,
        // height - x), so the track's start sits at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * Sets the progress (listeners hear of it) and moves the thumb to match at once.
     */
    public void setProgressAndThumb(int progress) {
        setProgress(progress);
        // Re-running the size change with the current size makes the base class place the thumb
        // for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Worked case: height 200 with 10 padding at top and bottom gives 180; a touch at
                // y = 110 is 80 from the bottom, so max 100 gives round(44.4) = 44. The height
                // check avoids dividing by zero, and the clamp pins touches in the padding or
                // beyond to 0 or max.
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                if (height > 0) {
                    float fromBottom = getHeight() - getPaddingBottom() - event.getY();
                    int progress = Math.round(getMax() * fromBottom / height);
                    setProgressAndThumb(Math.max(0, Math.min(getMax(), progress)));
                }
                break;
            default:
                break;
        }
        // Returning true while enabled keeps the rest of the gesture coming to this view.
        return true;
    }
}
