/*
 * Builds a one-line location label for an event: the city with its state, or the venue name when
 * there is no city. The event's TV stations can be appended, controlled by the
 * shouldAppendTVStation style attribute. The view is hidden when there is no venue or the final
 * label is empty.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.schedule.Venue;

public class VenueEventView extends TextView implements EventView {

    /**
     * Public and set from the shouldAppendTVStation attribute, which defaults to true when absent.
     */
    public boolean mShouldAppendTVStation;

    public VenueEventView(Context context) {
        this(context, null);
    }

    public VenueEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evVenueEventViewStyle);
    }

    public VenueEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.VenueEventViewStyle, defStyle, 0);

        mShouldAppendTVStation = a.getBoolean(
                R.styleable.VenueEventViewStyle_shouldAppendTVStation,
                true);

        a.recycle();
    }

    @Override
    public void update(EventWrapper eventWrapper) {

        // Each step of the chain is checked, so a missing wrapper, event or venue hides the view
        // before any venue field is read.
        if (eventWrapper == null
                || (eventWrapper.getEvent() == null)
                || (eventWrapper.getEvent().getVenue() == null)) {
            this.setVisibility(View.GONE);
        } else {
            Venue venue = eventWrapper.getEvent().getVenue();
            String name = venue.getName();
            String city = venue.getCity();
            String state = venue.getState();

            String tvStations = eventWrapper.getTvStations();

            StringBuilder sb = new StringBuilder();
            // The city is preferred, and the name is used only when the city is empty. For
            // example, city "Springfield" with state "IL" gives "Springfield, IL"; an empty city
            // with name "Memorial Stadium" gives "Memorial Stadium".
            if (city.length() > 0) {
                sb.append(city);
                if (state.length() > 0) {
                    sb.append(", " + state);
                }
            } else if (name.length() > 0) {
                sb.append(name);
            }

            if (mShouldAppendTVStation && tvStations != null && tvStations.length() > 0) {
                // The " - " separator is added only when a location is already present, so
                // "Springfield, IL - Channel 4" becomes just "Channel 4" when there is no
                // location.
                sb.append(sb.length() > 0 ? " - " : "").append(tvStations);
            }
            String venueText = sb.toString();
            // When nothing was appended at all, the view is hidden rather than showing an empty
            // line.
            if (venueText.length() > 0) {
                this.setText(venueText);
                this.setVisibility(View.VISIBLE);
            } else {
                this.setVisibility(View.GONE);
            }
        }
    }
}
