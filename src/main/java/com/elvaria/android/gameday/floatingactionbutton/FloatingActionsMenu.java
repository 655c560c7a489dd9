package com.elvaria.android.gameday.floatingactionbutton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column of action buttons (the children in the layout) above a main button that expands and
 * collapses them. The main button's word is the menu's android:contentDescription.
 */
public class FloatingActionsMenu extends LinearLayout {

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private final FloatingActionButtonCustom mMainButton;
    private boolean mExpanded;
    private OnFloatingActionsMenuUpdateListener mListener;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mMainButton = new FloatingActionButtonCustom(context);
        mMainButton.setText(TextUtils.isEmpty(getContentDescription()) ? "+" : getContentDescription());
        mMainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mMainButton);
        setItemsVisible(false);
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        mListener = listener;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void collapse() {
        if (mExpanded) {
            mExpanded = false;
            setItemsVisible(false);
            if (mListener != null) {
                mListener.onMenuCollapsed();
            }
        }
    }

    private void expand() {
        mExpanded = true;
        setItemsVisible(true);
        if (mListener != null) {
            mListener.onMenuExpanded();
        }
    }

    /**
     * Items are hidden with INVISIBLE rather than GONE, so the main button keeps its place; an
     * item the host has made GONE (e.g. no location) stays GONE.
     */
    private void setItemsVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mMainButton && child.getVisibility() != GONE) {
                child.setVisibility(visible ? VISIBLE : INVISIBLE);
            }
        }
    }
}
