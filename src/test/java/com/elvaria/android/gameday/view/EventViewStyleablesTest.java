/*
 * One Robolectric test checking that attributes given in a layout's attribute set change what
 * event views show. Each view is built with a Robolectric AttributeSet and then updated with the
 * live basketball sample. The teamDesignator attribute picks the team, autoHideView picks how an
 * empty view hides, and dateFormat sets the date pattern.
 */
package com.elvaria.android.gameday.view;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.view.BonusEventView;
import com.elvaria.android.gameday.old_core.event.view.DateEventView;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.elvaria.android.gameday.view.SampleEvents.wrapper;
import static org.junit.Assert.assertEquals;

/** The event views read their styled attributes from a layout's attributes. */
@RunWith(RobolectricTestRunner.class)
public class EventViewStyleablesTest {

    @Test
    public void layoutAttributesReachTheEventViews() throws Exception {
        // A themed context, so the views' styled attributes resolve against AppTheme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        EventWrapper basketball = wrapper("m-baskbl", "live.json"); // the away team is in the bonus

        BonusEventView away = new BonusEventView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.teamDesignator, "away").build());
        // The away team is in the bonus, so its view shows the "BONUS" text.
        away.update(basketball);
        assertEquals(View.VISIBLE, away.getVisibility());
        assertEquals("BONUS", away.getText().toString());

        // autoHideView="false" hides by INVISIBLE rather than GONE
        BonusEventView home = new BonusEventView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.teamDesignator, "home").addAttribute(R.attr.autoHideView, "false").build());
        // The home team is not in the bonus, so the view hides, as INVISIBLE because of the
        // attribute.
        home.update(basketball);
        assertEquals(View.INVISIBLE, home.getVisibility());

        DateEventView date = new DateEventView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.dateFormat, "yyyy").build());
        // The "yyyy" pattern shows only the year of the event date.
        date.update(basketball);
        assertEquals("2024", date.getText().toString());
    }
}
