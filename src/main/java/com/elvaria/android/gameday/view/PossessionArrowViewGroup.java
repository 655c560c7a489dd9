/*
 * Shows a possession arrow beside the home or away side of an in-progress event whose sport code
 * is "m-footbl", "m-basebl" or "w-softbl", and hides the whole group in every other case. Each
 * update first lets the base class apply the event. It then checks the sport code and status, asks
 * the wrapper which team has possession, and picks which arrow view to show. The arrow drawable
 * depends on the sport code and is tinted from the optional possessionIconColor attribute, which
 * is read once in the constructor.
 */
package com.elvaria.android.gameday.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.view.group.LinearLayoutEventViewGroup;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.schedule.EventStatus;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;

public class PossessionArrowViewGroup extends LinearLayoutEventViewGroup {
    /**
     * Raw value of the possessionIconColor attribute: "dark" in any letter case selects the dark
     * tint, and any other non-null value selects the light tint.
     */
    String mIconColor;
    public PossessionArrowViewGroup(Context context) {
        this(context, null);
    }

    public PossessionArrowViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads only the attributes on the view's own tag, with no default style attribute or
        // style resource; the finally block recycles the array even if reading throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PossessionArrowViewGroup,
                0, 0);
        try {

            // If the attribute is absent, mIconColor stays null and the arrow drawable is left
            // untinted.
            if(a.getString(R.styleable.PossessionArrowViewGroup_possessionIconColor) != null)
                mIconColor = a.getString(R.styleable.PossessionArrowViewGroup_possessionIconColor);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // The base class handles the event first, so the visibility set below has the last word
        // for this group.
        super.update(eventWrapper);
        if(eventWrapper != null && eventWrapper.getEvent() != null &&
            ("m-footbl".equalsIgnoreCase(eventWrapper.getEvent().getSportCode()) ||
            "m-basebl".equalsIgnoreCase(eventWrapper.getEvent().getSportCode()) ||
            "w-softbl".equalsIgnoreCase(eventWrapper.getEvent().getSportCode()))) {

            // Any status other than IN_PROGRESS, null included, hides the group even for a
            // supported sport.
            if(!EventStatus.IN_PROGRESS.equals(eventWrapper.getEvent().getEventStatus()))
                setVisibility(View.GONE);
            else {
                EventTeamDesignator teamInPossession = eventWrapper.getTeamInPossession(this.getContext());
                if(EventTeamDesignator.Unknown.equals(teamInPossession)){
                    setVisibility(View.GONE);
                } else {

                    // Either arrow may be missing from the layout; each use below is null-checked,
                    // so a layout with only one arrow still works.
                    ImageView homePossessionArrow = (ImageView) findViewById(R.id.home_possession_icon);
                    ImageView awayPossessionArrow = (ImageView) findViewById(R.id.away_possession_icon);
                    // The side not in possession is set INVISIBLE rather than GONE, so it keeps
                    // its space and the visible arrow does not shift. For a designator other than
                    // Home, Away or Unknown, neither arrow is touched, yet the group is still made
                    // visible below.
                    if (teamInPossession.equals(EventTeamDesignator.Home)) {

                        if (homePossessionArrow != null) {
                            // A fresh drawable is loaded and tinted on every update.
                            homePossessionArrow.setImageDrawable(getPossessionIndicatorDrawable(eventWrapper.getEvent().getSportCode()));
                            homePossessionArrow.setVisibility(View.VISIBLE);
                        }
                        if (awayPossessionArrow != null) {
                            awayPossessionArrow.setVisibility(View.INVISIBLE);

                        }
                    } else if (teamInPossession.equals(EventTeamDesignator.Away)) {

                        if (awayPossessionArrow != null) {
                            awayPossessionArrow.setImageDrawable(getPossessionIndicatorDrawable(eventWrapper.getEvent().getSportCode()));
                            awayPossessionArrow.setVisibility(View.VISIBLE);
                        }
                        if (homePossessionArrow != null) {
                            homePossessionArrow.setVisibility(View.INVISIBLE);

                        }
                    }
                    setVisibility(View.VISIBLE);
                }
            }

        }
        else {
            // if it's not a football/baseball/softball event: GONE
            setVisibility(View.GONE);
        }
    }

    /**
     * Returns the football icon for "m-footbl", the baseball icon for "m-basebl" or "w-softbl"
     * (matched without regard to case), and null for any other code. When an icon color was set,
     * the icon is tinted with MULTIPLY, which scales each pixel's channels by the tint color:
     * white areas take the tint and black stays black.
     */
    private Drawable getPossessionIndicatorDrawable(String eventSportCode){
        Drawable drawable = null;
        if(eventSportCode.equalsIgnoreCase("m-footbl")) {
            drawable = ResourcesCompat.getDrawable(getResources(),R.drawable.ic_possession_football, null);
            if(drawable != null && mIconColor != null) {
                if (mIconColor.equalsIgnoreCase("dark")) {
                    drawable.setColorFilter(ResourcesCompat.getColor(getContext().getResources(), R.color.possession_icon_dark, null), PorterDuff.Mode.MULTIPLY);
                } else {
                    drawable.setColorFilter(ResourcesCompat.getColor(getContext().getResources(), R.color.possession_icon_light, null), PorterDuff.Mode.MULTIPLY);
                }
            }
        }
        else if(eventSportCode.equalsIgnoreCase("m-basebl") ||
                eventSportCode.equalsIgnoreCase("w-softbl")) {
            drawable = ResourcesCompat.getDrawable(getResources(),R.drawable.ic_possession_baseball, null);
            if(drawable != null && mIconColor != null) {

                if (mIconColor.equalsIgnoreCase("dark")) {
                    drawable.setColorFilter(ResourcesCompat.getColor(getContext().getResources(), R.color.possession_icon_dark, null), PorterDuff.Mode.MULTIPLY);
                } else {
                    drawable.setColorFilter(ResourcesCompat.getColor(getContext().getResources(), R.color.possession_icon_light, null), PorterDuff.Mode.MULTIPLY);
                }
            }
        }
        return drawable;
    }
}
