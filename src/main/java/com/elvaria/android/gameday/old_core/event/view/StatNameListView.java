/*
 * Builds a vertical column of single-line TextViews. setLabel lazily adds a label row at index 0
 * and a thin divider at index 1, setNames appends one row per name, and clear removes everything
 * after those two. Apart from the vertical divider setters, the setters only store values that are
 * read when rows are created. They must therefore be called before setLabel and setNames, and
 * later changes do not restyle existing rows. Names are appended without clearing, so callers need
 * clear() before each new setNames.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Name column of a StatGroupView: a label row, a divider line and one row per name, styled like
 * the StatTableView rows beside it, with a vertical divider along its right edge.
 */
public class StatNameListView extends LinearLayout {
    /**
     * The label styling fields are read only once, when the first setLabel creates the label row;
     * changing them afterwards has no effect on that row.
     */
    private float mLabelTextSize;
    private int mLabelTextColor;
    private boolean mLabelTextBold;
    private boolean mLabelTextAllCaps;
    private Drawable mLabelBackground;
    private int mNameTextColor;
    private float mNameTextSize;
    private int mBottomMarginColor;
    private float mLabelRowPaddingTop;
    private float mLabelRowPaddingBottom;
    private float mRowPaddingTop;
    private float mRowPaddingBottom;
    private float mSidePadding;
    private Drawable mEvenRowBackground;
    private Drawable mOddRowBackground;
    private Drawable mVerticalDividerBackground;
    private float mVerticalDividerWidth;

    /**
     * Null until the first setLabel. Once set, it tells clear() that the first two children are
     * the label row and its divider, and those must stay.
     */
    private TextView mLabelView;

    public StatNameListView(Context context) {
        this(context, null);
    }

    public StatNameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    public void setLabelTextSize(float labelTextSize) {
        mLabelTextSize = labelTextSize;
    }

    public void setLabelTextColor(int labelTextColor) {
        mLabelTextColor = labelTextColor;
    }

    public void setLabelTextBold(boolean labelTextBold) {
        mLabelTextBold = labelTextBold;
    }

    public void setLabelTextAllCaps(boolean labelTextAllCaps) {
        mLabelTextAllCaps = labelTextAllCaps;
    }

    public void setLabelBackground(Drawable labelBackground) {
        mLabelBackground = labelBackground;
    }

    public void setNameTextColor(int nameTextColor) {
        mNameTextColor = nameTextColor;
    }

    public void setNameTextSize(float nameTextSize) {
        mNameTextSize = nameTextSize;
    }

    public void setBottomMarginColor(int bottomMarginColor) {
        mBottomMarginColor = bottomMarginColor;
    }

    public void setLabelRowPaddingTop(float labelRowPaddingTop) {
        mLabelRowPaddingTop = labelRowPaddingTop;
    }

    public void setLabelRowPaddingBottom(float labelRowPaddingBottom) {
        mLabelRowPaddingBottom = labelRowPaddingBottom;
    }

    public void setRowPaddingTop(float rowPaddingTop) {
        mRowPaddingTop = rowPaddingTop;
    }

    public void setRowPaddingBottom(float rowPaddingBottom) {
        mRowPaddingBottom = rowPaddingBottom;
    }

    public void setSidePadding(float sidePadding) {
        mSidePadding = sidePadding;
    }

    public void setEvenRowBackground(Drawable evenRowBackground) {
        mEvenRowBackground = evenRowBackground;
    }

    public void setOddRowBackground(Drawable oddRowBackground) {
        mOddRowBackground = oddRowBackground;
    }

    public void setVerticalDividerBackground(Drawable verticalDividerBackground) {
        mVerticalDividerBackground = verticalDividerBackground;
        // The divider is painted in dispatchDraw rather than held as a child, so a change needs a
        // redraw to show.
        invalidate();
    }

    public void setVerticalDividerWidth(float verticalDividerWidth) {
        mVerticalDividerWidth = verticalDividerWidth;
        invalidate();
    }

    /**
     * The label row is kept through clear() and only its text changes; a null label leaves the
     * row empty so the names still line up with the stat rows.
     */
    public void setLabel(String label) {
        if (mLabelView == null) {
            mLabelView = createRow(mLabelTextSize, mLabelTextColor, mLabelRowPaddingTop, mLabelRowPaddingBottom);
            mLabelView.setAllCaps(mLabelTextAllCaps);
            mLabelView.setBackground(StatTableView.copy(mLabelBackground));
            if (mLabelTextBold) {
                mLabelView.setTypeface(mLabelView.getTypeface(), Typeface.BOLD);
            }
            // Index 0 puts the label above any name rows already added, so setLabel may come
            // before or after setNames.
            addView(mLabelView, 0);

            // An ImageView measures to nothing until the column knows its width; a plain View would take the whole row.
            View divider = new ImageView(getContext());
            divider.setBackgroundColor(mBottomMarginColor);
            // The divider height is the display density truncated to whole pixels, at least 1:
            // density 2.75 gives 2 px and 0.75 gives 1 px. This is the same formula as
            // StatTableView.dividerHeight, so both columns keep the same vertical offset.
            addView(divider, 1, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) getResources().getDisplayMetrics().density)));
        }
        mLabelView.setText(label);
    }

    public void clear() {
        // With a label, indexes 0 and 1 hold the label row and the divider; without one, every
        // child is a name row and all are removed.
        int first = mLabelView == null ? 0 : 2;
        if (getChildCount() > first) {
            removeViews(first, getChildCount() - first);
        }
    }

    public void setNames(List<String> names) {
        if (names == null) {
            return;
        }
        // Parity counts from the first name, not from the label, as StatTableView's row counter
        // does after clear, so row i gets the same background in both columns.
        for (int i = 0; i < names.size(); i++) {
            TextView row = createRow(mNameTextSize, mNameTextColor, mRowPaddingTop, mRowPaddingBottom);
            row.setText(names.get(i));
            // copy gives each row its own Drawable; a null background stays null.
            row.setBackground(StatTableView.copy(i % 2 == 0 ? mEvenRowBackground : mOddRowBackground));
            addView(row);
        }
    }

    private TextView createRow(float textSize, int textColor, float paddingTop, float paddingBottom) {
        TextView row = new TextView(getContext());
        row.setSingleLine(true);
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        row.setTextColor(textColor);
        // A size of 0 or less keeps the TextView's default text size; positive sizes are taken as
        // pixels.
        if (textSize > 0) {
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // The float paddings are truncated to int, so 7.9 px becomes 7 px; the side padding is
        // applied equally left and right.
        row.setPadding((int) mSidePadding, (int) paddingTop, (int) mSidePadding, (int) paddingBottom);
        return row;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mVerticalDividerBackground != null && mVerticalDividerWidth > 0) {
            // The divider spans the full height at the right edge, with its width rounded up: a
            // width of 1.5 on a 300 px view gives bounds from 298 to 300. Drawing after super
            // places it over the row backgrounds.
            mVerticalDividerBackground.setBounds(getWidth() - (int) Math.ceil(mVerticalDividerWidth), 0, getWidth(), getHeight());
            mVerticalDividerBackground.draw(canvas);
        }
    }
}
