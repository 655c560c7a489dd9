/*
 * Shows the name of one team in an event inside an auto-resizing text view. The constructor reads
 * two settings from the view's style: which team to show and which name field to try first. update
 * asks getUpdatedText for the text, then shows the view or hides it with GONE based on the result.
 * Because getUpdatedText is protected, a subclass can change how the name is picked and still keep
 * the visibility rules in update.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.view.state.PrioritizedNameField;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;

public class TeamNameAutoResizeEventView extends AutoResizeTextView implements EventView {

    /**
     * Which side of the event this view describes. It is set once in the constructor from the
     * teamDesignator attribute and passed to every EventWrapper lookup.
     */
    protected EventTeamDesignator mTeamDesignator = EventTeamDesignator.Unknown;
    /**
     * Name field tried first. Unknown, the default, matches no branch in getUpdatedText, so the
     * text then comes straight from getTeamBestName.
     */
    protected PrioritizedNameField mPrioritizedNameField = PrioritizedNameField.Unknown;

    public TeamNameAutoResizeEventView(Context context) {
        this(context, null);
    }

    public TeamNameAutoResizeEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evTeamNameEventViewStyle);
    }

    public TeamNameAutoResizeEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.TeamNameEventViewStyle, defStyle, 0);

        // The attribute holds an ordinal, with Unknown's ordinal as the default, and is used
        // directly as an index into values(). A value outside the enum's range would throw
        // ArrayIndexOutOfBoundsException.
        int designatorEnumValue = a.getInt(
                R.styleable.TeamNameEventViewStyle_teamDesignator,
                EventTeamDesignator.Unknown.ordinal());
        this.mTeamDesignator = EventTeamDesignator.values()[designatorEnumValue];

        // This attribute is stored by PrioritizedNameField's value field rather than its ordinal,
        // and fromValue turns it back into a constant.
        int nameFieldValue = a.getInt(
                R.styleable.TeamNameEventViewStyle_prioritizedNameField,
                PrioritizedNameField.Unknown.value);
        this.mPrioritizedNameField = PrioritizedNameField.fromValue(nameFieldValue);

        a.recycle();
    }

    /**
     * A null wrapper, or a null or empty name, sets GONE so the layout gives up the space;
     * otherwise the text is set and the view is made VISIBLE.
     */
    @Override
    public void update(EventWrapper eventWrapper) {
        if (eventWrapper == null) {
            this.setVisibility(View.GONE);
        } else {
            String name = getUpdatedText(eventWrapper);
            if (!TextUtils.isEmpty(name)) {
                this.setText(name);
                this.setVisibility(View.VISIBLE);
            } else {
                this.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the preferred field for the team and falls back to getTeamBestName when that field
     * is null or empty. For example, with SchoolAlias preferred and an empty alias, the best name
     * is returned. The result may still be empty, and update treats that as a reason to hide.
     */
    protected String getUpdatedText(EventWrapper eventWrapper) {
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

        // TextUtils.isEmpty covers both null and "", so an unset field and a blank field both
        // trigger the fallback.
        if (TextUtils.isEmpty(name)) {
            name = eventWrapper.getTeamBestName(this.getContext(), this.mTeamDesignator);
        }

        return name;
    }
}
