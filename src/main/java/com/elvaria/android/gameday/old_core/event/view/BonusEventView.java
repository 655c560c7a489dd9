/*
 * Text view that shows a basketball bonus string for one team, chosen by the team designator
 * styled on the view. The constructor reads autoHideView and teamDesignator from the style. update
 * hides the view first and shows it only when the wrapper is a BasketballEventWrapper whose
 * buildBonusText for that designator is non-empty.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.BasketballEventWrapper;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;

public class BonusEventView extends SummaryTextEventView {
    protected boolean mAutoHideView = true;
    protected EventTeamDesignator mTeamDesignator = null;

    public BonusEventView(Context context) {
        this(context, null);
    }

    public BonusEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evBonusEventViewStyle);
    }

    public BonusEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The returned Resources object is not used.
        getResources();

        // The designator is an ordinal, defaulting to Unknown.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TeamRecordEventViewStyle, defStyle, 0);
        mAutoHideView = ta.getBoolean(R.styleable.TeamRecordEventViewStyle_autoHideView, mAutoHideView);
        // The designator is stored in the style as an enum ordinal. An ordinal outside the values
        // range throws, the exception is swallowed, and mTeamDesignator stays null.
        int ordinalValue = ta.getInt(R.styleable.TeamRecordEventViewStyle_teamDesignator, EventTeamDesignator.Unknown.ordinal());
        try {
            mTeamDesignator = EventTeamDesignator.values()[ordinalValue];
        } catch (Exception e) {

        }
        ta.recycle();
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // GONE collapses the view when there is no bonus text, while INVISIBLE (autoHideView
        // false) keeps its space in the layout.
        if (mAutoHideView) {
            setVisibility(GONE);
        } else {
            setVisibility(INVISIBLE);
        }

        if (eventWrapper != null) {
            updateState(eventWrapper);
            if (eventWrapper instanceof BasketballEventWrapper) {
                // Non-basketball wrappers skip this branch, so for them the view always stays
                // hidden.
                String bonusText = ((BasketballEventWrapper) eventWrapper).buildBonusText(mTeamDesignator);
                if (!TextUtils.isEmpty(bonusText)) {
                    setText(bonusText);
                    setVisibility(VISIBLE);
                }
            }
        }
    }
}
