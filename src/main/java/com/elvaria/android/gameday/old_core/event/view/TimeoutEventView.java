/*
 * Draws a row of circles for one team's timeouts: filled circles for timeouts remaining and
 * outlined circles for timeouts used. update reads the in-progress state and the counts from
 * EventWrapper. It passes them through setTimeoutsTotal and then setTimeoutsRemaining, and each
 * setter calls invalidate so onDraw repaints. onMeasure takes the full width from the spec and
 * sets the height to the styled square size plus vertical padding. Home circles are laid out
 * leftward from the right edge, and away circles rightward from the left edge.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;

public class TimeoutEventView extends View implements EventView {

    /**
     * Spacing between squares, from the timeoutSquareMargin attribute or the default dimension
     * resource.
     */
    private float mTimeoutSquareMargin = 0;
    /**
     * From the timeoutSquareSize attribute or the default dimension resource. onMeasure uses it as
     * the content height.
     */
    private float mTimeoutSquareSize = 0;

    /**
     * Read from the timeoutRemainingBackground attribute. It may be null if the attribute is not
     * set.
     */
    private Drawable mTimeoutRemainingBackground = null;
    private Drawable mTimeoutUsedBackground = null;

    /**
     * Circle index i is drawn filled when i + 1 <= mTimeoutsRemaining, so this value counts filled
     * circles out of mTimeoutsTotal.
     */
    private int mTimeoutsRemaining = 0;
    private int mTimeoutsTotal = 0;

    /**
     * Selects the layout direction in onDraw and which count update reads. update hides the view
     * for any value other than Home or Away.
     */
    private EventTeamDesignator mTeamDesignator = null;

    /**
     * One Paint shared by all draw calls. Its color, stroke and style are set again for every
     * circle.
     */
    Paint paint = new Paint();

    public TimeoutEventView(Context context) {
        this(context, null);
    }

    public TimeoutEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evTimeoutEventViewStyle);
    }

    public TimeoutEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources res = this.getResources();
        // Fallback sizes used when the style does not supply timeoutSquareSize or
        // timeoutSquareMargin.
        float defaultTimeoutSquareSize = res.getDimension(R.dimen.timeout_view_default_square_size);
        float defaultTimeoutSquareMargin = res.getDimension(R.dimen.timeout_view_default_square_margin);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.TimeoutEventViewStyle, defStyle, 0);

        mTimeoutSquareMargin = a.getDimension(
                R.styleable.TimeoutEventViewStyle_timeoutSquareMargin,
                defaultTimeoutSquareMargin);
        mTimeoutSquareSize = a.getDimension(
                R.styleable.TimeoutEventViewStyle_timeoutSquareSize,
                defaultTimeoutSquareSize);

        mTimeoutUsedBackground = a.getDrawable(
                R.styleable.TimeoutEventViewStyle_timeoutUsedBackground);
        mTimeoutRemainingBackground = a.getDrawable(
                R.styleable.TimeoutEventViewStyle_timeoutRemainingBackground);

        int teamDesignatorOrdinal = a.getInt(
                R.styleable.TimeoutEventViewStyle_teamDesignator,
                EventTeamDesignator.Unknown.ordinal());
        // The attribute is an ordinal index into values() and must be within range.
        mTeamDesignator = EventTeamDesignator.values()[teamDesignatorOrdinal];

        a.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();

        // remaining timeouts are drawn filled, used ones as outlines
        for (int timeOutIdx = 0; timeOutIdx < mTimeoutsTotal; timeOutIdx++) {
            boolean timeoutRemaining = false;
            // For example, with 3 total and 1 remaining, index 0 is filled and indexes 1 and 2 are
            // outlines.
            if (timeOutIdx + 1 <= mTimeoutsRemaining) {
                timeoutRemaining = true;
            }
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            paint.setAntiAlias(true);
            if (timeoutRemaining) {
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setStyle(Paint.Style.STROKE);
            }

            if (EventTeamDesignator.Home.equals(mTeamDesignator)) {
                // Home layout: x = width - 33.5 - 30·idx. On a 300-pixel-wide view the centers
                // fall at 266.5, 236.5 and 206.5, each with radius 9, centered vertically.
                float x = canvasWidth - 33.5f + (timeOutIdx * -30);
                canvas.drawCircle(x, canvasHeight / 2, 9, paint);
            } else {
                // Away layout: x = 33.5 + 30·idx, giving centers at 33.5, 63.5 and 93.5.
                float x = 33.5f + (timeOutIdx * 30);
                canvas.drawCircle(x, canvasHeight / 2, 9, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured height ignores the height spec: for example, a size of 20 with 4 pixels of
        // padding top and bottom gives 28. The width is whatever size the spec carries.
        int desiredHeight = (int) this.mTimeoutSquareSize;
        desiredHeight += this.getPaddingTop() + this.getPaddingBottom();

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        this.setMeasuredDimension(widthSize, desiredHeight);
    }

    private Rect calculateTotalBounds(int canvasWidth, int canvasHeight) {

        Rect bounds = new Rect();

        // Width of n squares with n - 1 gaps between them, centered horizontally. For example,
        // size 20, margin 4 and n 3 give 60 + 8 = 68, so on a 200-pixel canvas left = 66 and right
        // = 134. The float sizes are truncated before multiplying.
        int totalSquareWidth = ((int) mTimeoutSquareSize * mTimeoutsTotal) + (((int) mTimeoutSquareMargin) * (mTimeoutsTotal - 1));

        bounds.left = (canvasWidth - totalSquareWidth) / 2;
        bounds.right = bounds.left + totalSquareWidth;

        bounds.top = (canvasHeight - (int) mTimeoutSquareSize) / 2;
        bounds.bottom = bounds.top + (int) mTimeoutSquareSize;

        return bounds;
    }

    private RectF calculateTimeoutBounds(int timeoutIdx, Rect totalBounds) {

        RectF timeout = new RectF();

        // Offsets each square by idx · (size + margin). With the same numbers, index 2 gives left
        // 66 + 48 = 114 and right 134.
        timeout.left = totalBounds.left + ((int) mTimeoutSquareSize * timeoutIdx) + ((int) mTimeoutSquareMargin * timeoutIdx);
        timeout.right = timeout.left + (int) mTimeoutSquareSize;

        timeout.top = totalBounds.top;
        timeout.bottom = totalBounds.bottom;

        return timeout;
    }

    public void setTimeoutsTotal(int timeoutsTotal) {
        this.mTimeoutsTotal = timeoutsTotal;
        this.invalidate();
    }

    public void setTimeoutsRemaining(int timeoutsRemaining) {
        this.mTimeoutsRemaining = timeoutsRemaining;
        // If no total has been set yet (0 or less), the remaining count becomes the total, so
        // every circle is drawn filled.
        if (mTimeoutsTotal <= 0) {
            mTimeoutsTotal = mTimeoutsRemaining;
        }
        this.invalidate();
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // A null wrapper, or a team other than Home or Away, hides the view.
        if (eventWrapper == null
                || !(EventTeamDesignator.Home.equals(mTeamDesignator)
                || EventTeamDesignator.Away.equals(mTeamDesignator))) {
            this.setVisibility(View.GONE);
        } else {

            boolean isInProgress = eventWrapper.getIsInProgressState();
            if (!isInProgress) {
                this.setVisibility(View.GONE);
            } else {
                int timeoutsTotal = eventWrapper.getTimeoutsTotal(this.getContext());
                int timeoutsCount;
                if (EventTeamDesignator.Home.equals(mTeamDesignator)) {
                    timeoutsCount = eventWrapper.getTimeoutsHome(this.getContext());
                } else {
                    timeoutsCount = eventWrapper.getTimeoutsAway(this.getContext());
                }
                // Makes sure there are at least as many circles as remaining timeouts. For
                // example, a total of 3 with a count of 4 draws 4 filled circles, and 0 with 0
                // hides the view.
                timeoutsTotal = Math.max(timeoutsCount, timeoutsTotal);
                if (timeoutsTotal <= 0) {
                    this.setVisibility(View.GONE);
                } else {
                    // The total is set before the remaining count, so the fallback in
                    // setTimeoutsRemaining does not replace a positive total.
                    this.setTimeoutsTotal(timeoutsTotal);
                    this.setTimeoutsRemaining(timeoutsCount);
                    this.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
