/*
 * Sizes an image view so one side is a fixed multiple of the other, using a ratio and a side
 * chosen through styled attributes. The constructor reads both values. onMeasure derives one side
 * from the measured other, and onSizeChanged repeats the same arithmetic so the sizes passed on
 * match. Without a positive ratio or a usable side, both methods fall back to ImageView's own
 * behaviour.
 */
package com.elvaria.android.gameday.old_core.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.model.utils.ProportionalDimension;

public class ProportionalImageView extends ImageView {
    /**
     * Multiplier applied to the measured side to get the other side; stays -1 when the attribute
     * is absent.
     */
    private float mRatio;
    /**
     * Which side is derived: WIDTH derives width from height, and any other non-UNKNOWN value
     * derives height from width. Null when the attribute is absent.
     */
    private ProportionalDimension mDimension;

    public ProportionalImageView(Context context) {
        this(context, null);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.slProportionalImageViewStyle);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProportionalImageViewStyle, defStyle, 0);
        try {
            // -1 marks "not set", and a non-positive ratio switches proportional sizing off.
            mRatio = typedArray.getFloat(R.styleable.ProportionalImageViewStyle_proportionalRatio, -1);
            final int dimension = typedArray.getInt(R.styleable.ProportionalImageViewStyle_proportionalDimension, -1);
            // Only a present attribute is converted; otherwise mDimension stays null and sizing is
            // left to ImageView.
            if (dimension != -1)
                mDimension = ProportionalDimension.valueOf(dimension);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio <= 0 || mDimension == null || ProportionalDimension.UNKNOWN.equals(mDimension)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int w, h;
            if (ProportionalDimension.WIDTH.equals(mDimension)) {
                h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
                // For example, ratio 1.5 and a height of 200 px give a width of 300; the width
                // measure spec is not consulted.
                w = Math.round(mRatio * h);
            } else {
                w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
                h = Math.round(mRatio * w);
            }
            setMeasuredDimension(w, h);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mRatio <= 0 || mDimension == null || ProportionalDimension.UNKNOWN.equals(mDimension)) {
            super.onSizeChanged(w, h, oldw, oldh);
        } else {
            if (ProportionalDimension.WIDTH.equals(mDimension)) {
                // Replaces the incoming derived side with the value onMeasure would produce, so
                // super receives a consistent pair.
                w = Math.round(mRatio * h);
            } else {
                h = Math.round(mRatio * w);
            }
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
