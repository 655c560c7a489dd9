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

/** The views that read their styleable by index find each attribute at that index, and read it from a layout's attributes. */
@RunWith(RobolectricTestRunner.class)
public class EventViewStyleablesTest {

    private static void assertAt(int[] styleable, int index, int attr) {
        assertEquals("index " + index, attr, styleable[index]);
    }

    @Test
    public void indexReadersFindTheirAttributes() {
        int[] s = R.styleable.ScoreboardEventViewStyle;
        assertAt(s, 0, R.attr.teamDesignator);
        assertAt(s, 1, R.attr.possessionArrowColor);
        assertAt(s, 2, R.attr.possessionArrowWidth);
        assertAt(s, 3, R.attr.possessionArrowHeight);
        assertAt(s, 4, R.attr.possessionArrowPosition);
        assertAt(s, 5, R.attr.possessionArrowEnabled);
        assertAt(s, 6, R.attr.eventState);
        assertAt(s, 7, R.attr.hideDashScores);
        // BonusEventView and ParticipantSummaryEventView
        assertAt(R.styleable.TeamRecordEventViewStyle, 0, R.attr.autoHideView);
        assertAt(R.styleable.TeamRecordEventViewStyle, 1, R.attr.teamDesignator);
        assertAt(R.styleable.SummaryTextEventViewStyle, 0, R.attr.autoHideView);
        // DateEventView: format, TBA suffix, TBA format
        assertAt(R.styleable.StatusTextEventViewStyle, 0, R.attr.dateFormat);
        assertAt(R.styleable.StatusTextEventViewStyle, 1, R.attr.tbaAppendText);
        assertAt(R.styleable.StatusTextEventViewStyle, 2, R.attr.tbaFormat);
        // CallToActionEventView: default, watch, listen icons
        assertAt(R.styleable.CallToActionEventViewStyle, 0, R.attr.drawableLeftDefault);
        assertAt(R.styleable.CallToActionEventViewStyle, 1, R.attr.drawableLeftWatch);
        assertAt(R.styleable.CallToActionEventViewStyle, 2, R.attr.drawableLeftListen);
        assertAt(R.styleable.MediaIconEventViewStyle, 1, R.attr.mediaType);
        assertAt(R.styleable.MediaIconEventViewStyle, 2, R.attr.mediaFilterType);
        assertAt(R.styleable.OnBaseEventView, 0, R.attr.baseOutlineColor);
        assertAt(R.styleable.OnBaseEventView, 1, R.attr.baseFillColor);
        assertAt(R.styleable.PossessionArrowViewGroup, 0, R.attr.possessionIconColor);
        // TeamStatsItem: name size, name colour, name bold, stat bold, stat colour, stat size
        int[] t = R.styleable.TeamStatViewStyle;
        assertAt(t, 1, R.attr.teamNameTextSize);
        assertAt(t, 2, R.attr.teamNameTextColor);
        assertAt(t, 3, R.attr.teamNameBold);
        assertAt(t, 4, R.attr.teamStatBold);
        assertAt(t, 5, R.attr.teamStatTextColor);
        assertAt(t, 6, R.attr.teamStatTextSize);
        assertAt(R.styleable.TriangleViewStyle, 0, R.attr.triangleDirection);
        assertAt(R.styleable.TriangleViewStyle, 1, R.attr.triangleColor);
        assertAt(R.styleable.ProportionalImageViewStyle, 1, R.attr.proportionalDimension);
        assertAt(R.styleable.TabTextViewStyle, 0, R.attr.tabActive);
    }

    @Test
    public void layoutAttributesReachTheViewsThatReadByIndex() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        EventWrapper basketball = wrapper("m-baskbl", "live.json"); // the away team is in the bonus

        BonusEventView away = new BonusEventView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.teamDesignator, "away").build());
        away.update(basketball);
        assertEquals(View.VISIBLE, away.getVisibility());
        assertEquals("BONUS", away.getText().toString());

        // autoHideView="false" hides by INVISIBLE rather than GONE
        BonusEventView home = new BonusEventView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.teamDesignator, "home").addAttribute(R.attr.autoHideView, "false").build());
        home.update(basketball);
        assertEquals(View.INVISIBLE, home.getVisibility());

        DateEventView date = new DateEventView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.dateFormat, "yyyy").build());
        date.update(basketball);
        assertEquals("2024", date.getText().toString());
    }
}
