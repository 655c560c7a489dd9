/*
 * Text view that adds a custom scoring drawable state, so selectors in its style can restyle it
 * while setScoring(true) is in effect. setScoring triggers a state rebuild, and
 * onCreateDrawableState adds the extra state.
 */
package com.elvaria.android.gameday.old_core.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvaria.android.gameday.R;

public class ScoringTextView extends TextView {
    private static final int[] STATE_SCORING = { R.attr.state_scoring };
    private boolean mIsScoring = false;

    public ScoringTextView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);

    }

    public ScoringTextView(Context context) {
        this(context, null);
    }

    public ScoringTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.isScoringTextViewStyle);
    }

    public void setScoring(boolean isScoring) {
        if (mIsScoring != isScoring) {
            // Refreshing only on an actual change avoids rebuilding the drawable state on repeated
            // calls.
            mIsScoring = isScoring;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for the scoring state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        // While scoring, merge the scoring state with the general state.
        if (mIsScoring) {
            mergeDrawableStates(drawableState, STATE_SCORING);
        }

        return drawableState;
    }

}
