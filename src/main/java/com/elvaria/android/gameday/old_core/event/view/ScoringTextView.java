/*
 * A text view that adds the custom drawable state state_scoring while a scoring flag is set, so a
 * state-list drawable or color can highlight it. setScoring is the only way to change the flag,
 * and it rebuilds the drawable state when the value changes.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvaria.android.gameday.R;

public class ScoringTextView extends TextView {
    // Custom states
    private static final int[] STATE_SCORING  = new int[] {R.attr.state_scoring};

    // State member
    private boolean mIsScoring = false;

    public ScoringTextView(Context context) {
        this(context, null);
    }

    public ScoringTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.isScoringTextViewStyle);
    }

    public ScoringTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Skips the rebuild when the value is unchanged, so repeated calls with the same flag do no
     * work.
     */
    public void setScoring(boolean on) {
        if (mIsScoring != on) {
            mIsScoring = on;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Add states
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (mIsScoring) {
            // Add scoring state
            mergeDrawableStates(drawableState, STATE_SCORING);
        }

        return drawableState;
    }
}
