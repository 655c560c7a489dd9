/*
 * Shows one team's national rank for an event as "#" followed by the number, and hides the view
 * when no rank is available. The team is chosen once in the constructor from the teamDesignator
 * style attribute.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;

public class TeamRankEventView extends TextView implements EventView {

    /**
     * Team whose rank is looked up. It starts as Unknown and is replaced by the styled value in
     * the constructor.
     */
    private EventTeamDesignator mTeamDesignator = EventTeamDesignator.Unknown;

    public TeamRankEventView(Context context) {
        this(context, null);
    }

    public TeamRankEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evTeamRankEventViewStyle);
    }

    public TeamRankEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.TeamRankEventViewStyle, defStyle, 0);

        int designatorEnumValue = a.getInt(
                R.styleable.TeamRankEventViewStyle_teamDesignator,
                EventTeamDesignator.Unknown.ordinal());
        // The attribute holds an ordinal used as an index into values(), so an out-of-range value
        // throws here.
        this.mTeamDesignator = EventTeamDesignator.values()[designatorEnumValue];

        a.recycle();
    }

    /**
     * A null wrapper hides the view with GONE. Otherwise the rank decides visibility.
     */
    @Override
    public void update(EventWrapper eventWrapper) {
        if (eventWrapper == null) {
            this.setVisibility(View.GONE);
        } else {
            int schoolRank = eventWrapper.getSchoolNationalRankForDesignator(this.mTeamDesignator);
            // Any negative rank hides the view, while 0 and above are shown. For example, a rank
            // of 5 sets the text "#5" and a rank of -1 sets GONE.
            if (schoolRank > -1) {
                this.setText("#" + String.valueOf(schoolRank));
                this.setVisibility(View.VISIBLE);
            } else {
                this.setVisibility(View.GONE);
            }
        }
    }
}
