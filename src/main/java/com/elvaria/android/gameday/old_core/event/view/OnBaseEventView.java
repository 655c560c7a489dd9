/*
 * Draws three squares rotated into a diamond to mark which bases are occupied: filled when
 * occupied, outlined when empty, in colors read from style attributes. update shows the view only
 * for the two accepted sport codes while the event is in progress. It parses the base-runner
 * string into three flags through setBases, and onDraw reads those flags on the next draw.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;

public class OnBaseEventView extends View implements EventView {
    /**
     * Occupancy flags read by onDraw; setBases sets all three together.
     */
    boolean mThird = false;
    boolean mSecond = false;
    boolean mFirst = false;
    /**
     * drawRect restyles whichever paint it receives on every call, so its style, width and color
     * are reapplied on each draw.
     */
    private Paint mFillPaint = new Paint();
    private Paint mStrokePaint = new Paint();

    private int mRectFillCol, mRectStrokeCol;


    public OnBaseEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both colors default to 0, which is fully transparent.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.OnBaseEventView,
                0, 0);

        try {
            mRectStrokeCol = a.getInteger(R.styleable.OnBaseEventView_baseOutlineColor, 0);
            mRectFillCol = a.getInteger(R.styleable.OnBaseEventView_baseFillColor, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes scale with the measured height. For example, a 100x126 view gives an edge of 36, a
        // gap of 7 and a center of (50, 63), so third base spans x 10.5 to 46.5 and y 23.5 to
        // 59.5. Width and height are halved with integer division, so a width of 101 also centers
        // at 50.
        float edgeLength = this.getMeasuredHeight() / 3.5f;
        float gapLength = this.getMeasuredHeight() / 18f;
        float leftCenter = this.getMeasuredWidth() / 2;
        float topCenter = this.getMeasuredHeight() / 2;

        // 3rd BASE POINTS
        float thirdx1 = leftCenter - gapLength / 2 - edgeLength;
        float thirdy1 = topCenter - gapLength / 2 - edgeLength;
        float thirdx2 = leftCenter - gapLength / 2;
        float thirdy2 = topCenter - gapLength / 2;

        // 2nd BASE POINTS
        float secondx1 = leftCenter + gapLength / 2;
        // Before rotation the squares sit in a 2x2 grid: third top-left, second top-right, first
        // bottom-right, with the bottom-left cell empty. Rotating the canvas by -45 degrees about
        // the center turns them into the left, top and right points of a diamond.
        float secondy1 = topCenter - gapLength / 2 - edgeLength;
        float secondx2 = leftCenter + gapLength / 2 + edgeLength;
        float secondy2 = topCenter - gapLength / 2;

        // 1st BASE POINTS
        float firstx1 = leftCenter + gapLength / 2;
        float firsty1 = topCenter + gapLength / 2;
        float firstx2 = leftCenter + gapLength / 2 + edgeLength;
        float firsty2 = topCenter + gapLength / 2 + edgeLength;

        //offsets verticals

        canvas.translate(0, this.getMeasuredHeight() / 7.8f);

        //Rotates diamond around its center
        canvas.rotate(-45, leftCenter, topCenter);

        // 3rd BASE
        if (!mThird)
            drawRect("stroke", thirdx1, thirdy1, thirdx2, thirdy2, this.mStrokePaint, canvas);
        else
            drawRect("fill", thirdx1, thirdy1, thirdx2, thirdy2, this.mFillPaint, canvas);

        // 2nd BASE
        if (!mSecond)
            drawRect("stroke", secondx1, secondy1, secondx2, secondy2, this.mStrokePaint, canvas);
        else
            drawRect("fill", secondx1, secondy1, secondx2, secondy2, this.mFillPaint, canvas);

        // 1st BASE
        if (!mFirst)
            drawRect("stroke", firstx1, firsty1, firstx2, firsty2, this.mStrokePaint, canvas);
        else
            drawRect("fill", firstx1, firsty1, firstx2, firsty2, this.mFillPaint, canvas);
    }

    /**
     * Only the exact strings "fill" and "stroke" draw; any other type draws nothing. Fill uses
     * mRectFillCol and stroke uses mRectStrokeCol.
     */
    public void drawRect(String type, float left, float top, float right, float bottom, Paint paint, Canvas canvas) {
        if (type.equals("fill")) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(mRectFillCol);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (type.equals("stroke")) {
            paint.setStyle(Paint.Style.STROKE);
            // Integer division: a height of 126 gives width 1, and any height under 100 gives 0,
            // which Android paints as a hairline.
            paint.setStrokeWidth(this.getMeasuredHeight() / 100);
            paint.setAntiAlias(true);
            paint.setColor(mRectStrokeCol);
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    public void setBases(boolean third, boolean second, boolean first) {
        this.mThird = third;
        this.mSecond = second;
        this.mFirst = first;
        // invalidate schedules onDraw with the new flags; requestLayout also asks for a new
        // measure pass.
        invalidate();
        requestLayout();
    }

    public void update(EventWrapper eventWrapper) {
        // decision on visibility
        if (eventWrapper != null && eventWrapper.getEvent() != null) {
            // Any other sport code hides the view whatever the game state.
            if (!(eventWrapper.getEvent().getSportCode().equalsIgnoreCase("m-basebl") || eventWrapper.getEvent().getSportCode().equalsIgnoreCase("w-softbl"))) {
                this.setVisibility(GONE);
            } else {
                boolean inProgress = eventWrapper.getIsInProgressState();
                if (inProgress == false) {
                    this.setVisibility(GONE);
                } else {
                    boolean includesThird = false;
                    boolean includesSecond = false;
                    boolean includesFirst = false;
                    // When details or base runners are null, neither the bases nor the visibility
                    // change, so the view keeps whatever it showed before.
                    if (eventWrapper.getEvent() != null && eventWrapper.getEvent().getDetails() != null &&
                            eventWrapper.getEvent().getDetails().getBaseRunners() != null) {
                        // Each base is flagged if its digit appears anywhere in the string, so
                        // "13" marks first and third; order and separators do not matter.
                        String currentBaseRunners = eventWrapper.getEvent().getDetails().getBaseRunners();
                        if (currentBaseRunners.contains("3"))
                            includesThird = true;
                        if (currentBaseRunners.contains("2"))
                            includesSecond = true;
                        if (currentBaseRunners.contains("1"))
                            includesFirst = true;
                        setBases(includesThird, includesSecond, includesFirst);
                        this.setVisibility(VISIBLE);
                    }
                }
            }
        } else {
            this.setVisibility(GONE);
        }
    }

}
