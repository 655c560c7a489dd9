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

    private final LinearLayout mItems;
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
        mItems = new LinearLayout(context);
        mItems.setOrientation(VERTICAL);
        mItems.setGravity(Gravity.CENTER_HORIZONTAL);
        mItems.setVisibility(GONE);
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

    /**
     * The buttons of the layout move into one column that shows only while expanded, so a button
     * the host shows or hides still appears only with its menu.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 0) {
            View item = getChildAt(0);
            removeViewAt(0);
            mItems.addView(item);
        }
        addView(mItems);
        // The main button takes the size of the menu's buttons.
        View first = mItems.getChildAt(0);
        addView(mMainButton, first == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(first.getLayoutParams().width, first.getLayoutParams().height));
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
            mItems.setVisibility(GONE);
            if (mListener != null) {
                mListener.onMenuCollapsed();
            }
        }
    }

    private void expand() {
        mExpanded = true;
        mItems.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onMenuExpanded();
        }
    }
}
