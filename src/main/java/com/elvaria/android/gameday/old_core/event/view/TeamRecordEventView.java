/*
 * Shows one team's record text for an event. When there is no record, the view is hidden either
 * with GONE or with INVISIBLE, depending on the autoHideView style attribute. update always hides
 * the view first and makes it VISIBLE only once a non-empty record has been set.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;

public class TeamRecordEventView extends TextView implements EventView {

    /**
     * Team whose record is read. It stays Unknown if the styled ordinal cannot be turned into a
     * constant.
     */
    private EventTeamDesignator mTeamDesignator = EventTeamDesignator.Unknown;
    // if true, will hide view using setVisibility(GONE)
    // otherwise, will show INVISIBLE
    private boolean mAutoHideView = true;

    public TeamRecordEventView(Context context) {
        this(context, null);
    }

    public TeamRecordEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evTeamRecordEventViewStyle);
    }

    public TeamRecordEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.TeamRecordEventViewStyle, defStyle, 0);

        // Defaults to true when the attribute is absent, so by default a missing record takes up
        // no layout space.
        mAutoHideView = a.getBoolean(R.styleable.TeamRecordEventViewStyle_autoHideView, mAutoHideView);

        int designatorEnumValue = a.getInt(
                R.styleable.TeamRecordEventViewStyle_teamDesignator,
                EventTeamDesignator.Unknown.ordinal());
        // An ordinal outside values() throws, the exception is caught, and mTeamDesignator keeps
        // its Unknown default.
        try {
            this.mTeamDesignator = EventTeamDesignator.values()[designatorEnumValue];
        } catch (Exception ex) {

        }


        a.recycle();
    }

    @Override
    public void update(EventWrapper eventWrapper) {

        // Hides the view before any checks, so a null wrapper or an empty record leaves it hidden
        // in the configured way. INVISIBLE keeps the space; GONE removes it.
        if (this.mAutoHideView) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.INVISIBLE);
        }

        if (eventWrapper == null) {
            return;
        }
        String record = eventWrapper.getTeamRecordForDesignator(this.mTeamDesignator);
        // Only a non-null, non-empty record changes the text and shows the view. Otherwise the old
        // text stays but is not visible.
        if (!TextUtils.isEmpty(record)) {
            this.setText(record);
            this.setVisibility(View.VISIBLE);;
        }
    }
}
