/*
 * Shows one team's name for an event in a plain TextView. The constructor reads two style
 * settings: which team to show and which name field to prefer. update does all the work inline: it
 * tries the preferred field, falls back to the team's best name, then shows the text or hides the
 * view.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.view.state.PrioritizedNameField;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;

public class TeamNameEventView extends TextView implements EventView {

    /**
     * Team whose name is shown. It is read from the teamDesignator attribute and passed to each
     * EventWrapper name lookup.
     */
    private EventTeamDesignator mTeamDesignator = EventTeamDesignator.Unknown;
    /**
     * Name field tried first. When it is Unknown, none of the branches in update match and the
     * best name is used directly.
     */
    private PrioritizedNameField mPrioritizedNameField = PrioritizedNameField.Unknown;

    public TeamNameEventView(Context context) {
        this(context, null);
    }

    public TeamNameEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evTeamNameEventViewStyle);
    }

    public TeamNameEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.TeamNameEventViewStyle, defStyle, 0);

        // The stored integer is an ordinal used as an index into values(), so it must lie within
        // the enum's range or the lookup throws.
        int designatorEnumValue = a.getInt(
                R.styleable.TeamNameEventViewStyle_teamDesignator,
                EventTeamDesignator.Unknown.ordinal());
        this.mTeamDesignator = EventTeamDesignator.values()[designatorEnumValue];

        // This attribute uses PrioritizedNameField's value field, not its ordinal, and is mapped
        // back through fromValue.
        int nameFieldValue = a.getInt(
                R.styleable.TeamNameEventViewStyle_prioritizedNameField,
                PrioritizedNameField.Unknown.value);
        this.mPrioritizedNameField = PrioritizedNameField.fromValue(nameFieldValue);

        // The TypedArray is recycled only after every attribute has been read from it.
        a.recycle();
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        if (eventWrapper == null) {
            this.setVisibility(View.GONE);
        } else {

            // Stays null when the preferred field is Unknown or matches no branch, which sends
            // control to the getTeamBestName fallback.
            String name = null;
            if (PrioritizedNameField.SchoolName.equals(this.mPrioritizedNameField)) {
                name = eventWrapper.getSchoolNameForDesignator(this.mTeamDesignator);
            } else if (PrioritizedNameField.SchoolAlias.equals(this.mPrioritizedNameField)) {
                name = eventWrapper.getSchoolAliasForDesignator(this.mTeamDesignator);
            } else if (PrioritizedNameField.SchoolAbbreviation.equals(this.mPrioritizedNameField)) {
                name = eventWrapper.getSchoolAbbreviationForDesignator(this.mTeamDesignator);
            } else if (PrioritizedNameField.SchoolCode.equals(this.mPrioritizedNameField)) {
                name = eventWrapper.getSchoolCodeForDesignator(this.mTeamDesignator);
            }

            // Covers both a missing field and an empty one. For example, SchoolCode preferred with
            // an empty code shows the team's best name.
            if (TextUtils.isEmpty(name)) {
                name = eventWrapper.getTeamBestName(this.getContext(), this.mTeamDesignator);
            }

            // Even the fallback can be empty; the view then becomes GONE and keeps whatever text
            // it had before.
            if (!TextUtils.isEmpty(name)) {
                this.setText(name);
                this.setVisibility(View.VISIBLE);
            } else {
                this.setVisibility(View.GONE);
            }
        }
    }
}
