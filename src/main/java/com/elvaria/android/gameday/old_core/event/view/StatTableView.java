/*
 * Fills a TableLayout so that cells at the same position line up as columns. setLabels puts a
 * label row at child 0 and a divider at child 1, addRow appends stat rows and alternates their
 * backgrounds by mRowCount, and clear removes all children and resets that count. The styling
 * setters only store values that are used when rows are created, so they must be set before rows
 * are added. The divider is tagged with the DIVIDER sentinel so that a later setLabels can find
 * and replace the previous label row without touching stat rows.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Stat grid of a StatGroupView: a label row, a divider line, then one row per player. Columns
 * line up across rows (TableLayout); rows alternate the even and odd backgrounds.
 */
public class StatTableView extends TableLayout {
    private float mLabelTextSize;
    private int mLabelTextColor;
    private boolean mLabelTextBold;
    private boolean mLabelTextAllCaps;
    private Drawable mLabelBackground;
    private int mStatColor;
    private float mStatTextSize;
    private int mBottomMarginColor;
    private float mRowPaddingTop;
    private float mRowPaddingBottom;
    private float mColumnMargin;
    private Drawable mEvenRowBackground;
    private Drawable mOddRowBackground;
    /**
     * Counts stat rows added since the last clear; its parity picks the even or odd background,
     * and the label row does not count.
     */
    private int mRowCount;

    public StatTableView(Context context) {
        this(context, null);
    }

    public StatTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void setStatColor(int statColor) {
        mStatColor = statColor;
    }

    public void setStatTextSize(float statTextSize) {
        mStatTextSize = statTextSize;
    }

    public void setBottomMarginColor(int bottomMarginColor) {
        mBottomMarginColor = bottomMarginColor;
    }

    public void setRowPaddingTop(float rowPaddingTop) {
        mRowPaddingTop = rowPaddingTop;
    }

    public void setRowPaddingBottom(float rowPaddingBottom) {
        mRowPaddingBottom = rowPaddingBottom;
    }

    public void setColumnMargin(float columnMargin) {
        mColumnMargin = columnMargin;
    }

    public void setEvenRowBackground(Drawable evenRowBackground) {
        mEvenRowBackground = evenRowBackground;
    }

    public void setOddRowBackground(Drawable oddRowBackground) {
        mOddRowBackground = oddRowBackground;
    }

    public void clear() {
        removeAllViews();
        mRowCount = 0;
    }

    /**
     * Puts the label row and the divider under it at the top, replacing earlier labels.
     */
    public void setLabels(String[] labels) {
        // The tag is compared by identity with the DIVIDER object, so the first two children are
        // treated as an old label row only when a divider made here sits at index 1. Before any
        // labels are set, nothing is removed.
        if (getChildCount() >= 2 && getChildAt(1).getTag() == DIVIDER) {
            removeViews(0, 2);
        }
        TableRow row = new TableRow(getContext());
        row.setBackground(copy(mLabelBackground));
        // Null labels still produce an empty label row and the divider under it.
        if (labels != null) {
            for (String label : labels) {
                TextView cell = createCell(label, mLabelTextSize, mLabelTextColor);
                cell.setAllCaps(mLabelTextAllCaps);
                if (mLabelTextBold) {
                    cell.setTypeface(cell.getTypeface(), Typeface.BOLD);
                }
                row.addView(cell);
            }
        }
        // Inserting at indexes 0 and 1 lets labels be set before or after the stat rows.
        addView(row, 0);

        View divider = new View(getContext());
        divider.setTag(DIVIDER);
        divider.setBackgroundColor(mBottomMarginColor);
        addView(divider, 1, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight()));
    }

    public void addRow(String[] stats) {
        TableRow row = new TableRow(getContext());
        // The first row after clear has mRowCount 0 and gets the even background, the second gets
        // the odd one, and so on.
        row.setBackground(copy(mRowCount % 2 == 0 ? mEvenRowBackground : mOddRowBackground));
        if (stats != null) {
            for (String stat : stats) {
                row.addView(createCell(stat, mStatTextSize, mStatColor));
            }
        }
        addView(row);
        mRowCount++;
    }

    private TextView createCell(String text, float textSize, int textColor) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setSingleLine(true);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(textColor);
        // A size of 0 or less keeps the TextView's default size; positive sizes are pixels.
        if (textSize > 0) {
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // Half the margin on each side gives roughly a full margin between neighbouring cells: a
        // margin of 15 gives 7 px per side after truncation, so 14 px between cells.
        int side = (int) (mColumnMargin / 2);
        cell.setPadding(side, (int) mRowPaddingTop, side, (int) mRowPaddingBottom);
        return cell;
    }

    /**
     * Only its identity matters; it marks the divider view for setLabels.
     */
    static final Object DIVIDER = new Object();

    int dividerHeight() {
        // Density truncated to whole pixels, at least 1; StatNameListView uses the same formula so
        // the rows of both columns line up.
        return Math.max(1, (int) getResources().getDisplayMetrics().density);
    }

    /**
     * Each row gets its own copy, since one Drawable cannot back several views.
     */
    static Drawable copy(Drawable drawable) {
        // A Drawable without a constant state is returned as is and so ends up shared by the rows.
        if (drawable == null || drawable.getConstantState() == null) {
            return drawable;
        }
        // mutate keeps state changes on one row's copy from reaching the others made from the same
        // constant state.
        return drawable.getConstantState().newDrawable().mutate();
    }
}
