/*
 * Text view acting as a tab that exposes the platform active state to its drawables. A click
 * activates an inactive tab and then notifies the registered listener, while setActive and toggle
 * change the state without notifying. Each state change rebuilds the drawable state, which
 * includes state_active while the tab is active.
 */
package com.elvaria.android.gameday.old_core.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.widget.TextView;

import com.elvaria.android.gameday.R;

public class TabTextView extends TextView {
    private static final int[] ACTIVE_STATE_SET = { android.R.attr.state_active };

    /**
     * The initial value comes from the tabActive attribute, or false when it is absent.
     */
    public boolean mIsActive;
    private OnStateChangedListener mOnStateChangedListener = null;

    public TabTextView(Context context) {
        this(context, null);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.tabTextViewStyle);
    }

    public TabTextView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // In the layout editor, no attributes are read and no click handling is installed.
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabTextViewStyle, defStyleAttrs, 0);
            mIsActive = a.getBoolean(R.styleable.TabTextViewStyle_tabActive, false);
            a.recycle();
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking a tab that is already active does nothing, so a click never
                    // deactivates it.
                    if (!isActive()) {
                        setActive(true);
                        if (mOnStateChangedListener != null)
                            mOnStateChangedListener.onStateChanged((TabTextView) view);
                    }
                }
            });
        }
    }

    public void setActive(boolean isActive) {
        if (mIsActive != isActive) {
            mIsActive = isActive;
            refreshDrawableState();
        }
    }

    public void toggle() {
        // Flips the state; unlike a click, this can deactivate the tab, and it does not call the
        // listener.
        setActive(mIsActive != true);
    }

    @ViewDebug.ExportedProperty
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one slot for state_active before merging.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isActive())
            mergeDrawableStates(drawableState, ACTIVE_STATE_SET);
        return drawableState;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.mOnStateChangedListener = listener;
    }

    public interface OnStateChangedListener {
        void onStateChanged(TabTextView view);
    }

}
