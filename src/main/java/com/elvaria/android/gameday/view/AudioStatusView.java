/*
 * Custom view that draws four white bars along the bottom of its padded area, each as tall as a
 * fraction of the height. A Runnable posted on the view recomputes those fractions every
 * FRAME_MILLIS while mRunning is true and reposts itself. start, pause, stop and detaching control
 * that loop through mRunning and removeCallbacks.
 */
package com.elvaria.android.gameday.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Live-audio indicator drawn as four level bars: start() animates them, pause() freezes them where
 * they are and stop() drops them to their resting height.
 */
public class AudioStatusView extends View {
    public enum Icon {
        None
    }

    /**
     * Also sets how many horizontal slots the width is divided into in onDraw.
     */
    private static final int BAR_COUNT = 4;
    private static final long FRAME_MILLIS = 120;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bar heights as fractions of the padded height, ranging from 0.3 to 1.0.
     */
    private final float[] mLevels = new float[BAR_COUNT];
    private boolean mRunning;
    private boolean mTouchEnabled = true;
    private int mFrame;

    private final Runnable mAnimator = new Runnable() {
        @Override
        public void run() {
            // After pause, a run that was already queued exits here without rescheduling, which
            // ends the loop.
            if (!mRunning) {
                return;
            }
            mFrame++;
            for (int i = 0; i < BAR_COUNT; i++) {
                // Each bar moves on its own phase, so the bars rise and fall out of step.
                mLevels[i] = 0.3f + 0.7f * (float) Math.abs(Math.sin((mFrame + i * 2) * 0.7));
            }
            invalidate();
            // Self-rescheduling is what keeps the animation going; each run queues exactly one
            // more run.
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public AudioStatusView(Context context) {
        this(context, null);
    }

    public AudioStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarPaint.setColor(Color.WHITE);
        resetLevels();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        mTouchEnabled = touchEnabled;
    }

    /**
     * None is the only icon: the bars are drawn without an overlay.
     */
    public void setIcon(Icon icon) {
        invalidate();
    }

    public void start() {
        // The guard prevents a second loop from being posted, which would make the bars move twice
        // as fast.
        if (!mRunning) {
            mRunning = true;
            post(mAnimator);
        }
    }

    public void pause() {
        mRunning = false;
        removeCallbacks(mAnimator);
        invalidate();
    }

    public void stop() {
        pause();
        // The bars drop to 0.3 after pausing. Calling pause first ensures no running frame
        // overwrites the reset.
        resetLevels();
    }

    private void resetLevels() {
        for (int i = 0; i < BAR_COUNT; i++) {
            mLevels[i] = 0.3f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled this returns false, so the touch event goes to the parent instead.
        return mTouchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the queued frame so the Runnable does not keep the detached view posting.
        removeCallbacks(mAnimator);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Example: with 100 px of padded width, each slot is 25 px. Bar 0 spans from 5 to 20 px,
        // which is the middle 60 percent of its slot.
        float slot = width / BAR_COUNT;
        float bottom = getPaddingTop() + height;
        for (int i = 0; i < BAR_COUNT; i++) {
            float left = getPaddingLeft() + i * slot + slot * 0.2f;
            // At a level of 0.3, a bar 50 px tall in padded height would rise 15 px up from the
            // bottom.
            canvas.drawRect(left, bottom - height * mLevels[i], left + slot * 0.6f, bottom, mBarPaint);
        }
    }
}
