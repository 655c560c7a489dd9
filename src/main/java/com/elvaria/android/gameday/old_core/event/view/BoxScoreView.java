/*
 * Builds a scoreboard grid of line scores and totals for an event, together with both team logos,
 * inside a horizontally scrolling layout. update(wrapper, state) gathers one row per participant
 * from the wrapper. While the game is neither final nor cancelled, it pads the period labels to
 * the sport's expected count. It then rebuilds the table container from scratch with two
 * createScoresTable passes: line scores first, then bold totals. The view stays GONE unless the
 * wrapper reports valid line scores and at least one participant. Once built, it scrolls to the
 * rightmost column.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.event.view.group.LinearLayoutEventViewGroup;
import com.elvaria.android.gameday.old_core.event.view.state.IconType;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.schedule.Participant;
import com.elvaria.android.gameday.old_core.utils.SizeUtils;
import com.elvaria.android.gameday.old_core.utils.StringFormat;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BoxScoreView extends LinearLayoutEventViewGroup {

    private ImageView teamIconHome;
    private ImageView teamIconAway;
    protected HorizontalScrollView mHorizontalScrollView;

    public BoxScoreView(Context context) {
        this(context, null);
    }

    public BoxScoreView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so the findViewById calls below must come after it.
        // getLayoutResourceId runs from the constructor, so an override must not rely on fields of
        // its own subclass, and its layout must still hold these ids.
        layoutInflater.inflate(getLayoutResourceId(), this, true);
        teamIconAway = (ImageView) findViewById(R.id.event_view_box_score_away_icon);
        teamIconHome = (ImageView) findViewById(R.id.event_view_box_score_home_icon);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.scroller);
    }

    protected int getLayoutResourceId() {
        return R.layout.event_view_box_score;
    }

    public void update(EventWrapper wrapper, SLAppState state) {
        super.update(wrapper);
        // Hidden up front, so every early return below leaves the view GONE.
        setVisibility(GONE);

        // verify data
        if (null == wrapper || !wrapper.getIsValidLineScores(getContext())) {
            return;
        }

        // get data
        List<Participant> participants = wrapper.getOrderedParticipantsForLinescore(getContext());
        // Returns here, still hidden, when the wrapper yields no participants.
        if (null == participants || participants.size() == 0) return;
        // Copied into ArrayList because Arrays.asList is fixed-size, and the padding step below
        // appends labels to this list.
        ArrayList<String> linescoreLabels = new ArrayList<String>(Arrays.asList(wrapper.getLineScoreLabels()));
        ArrayList<String> totalsLabels = new ArrayList<String>(Arrays.asList(wrapper.getBoxscoreTotalsLabels(getContext())));

        ArrayList<ArrayList<String>> iteratedLineScores = new ArrayList<ArrayList<String>>(participants.size());
        ArrayList<ArrayList<String>> iteratedTotals = new ArrayList<ArrayList<String>>(participants.size());

        // linescores and totals
        int totalsSet = 0;
        for (Participant participant : participants) {
            String[] lineScoresArr = wrapper.getLinescoreForParticipant(getContext(), participant);
            String[] totalsArr = wrapper.getBoxscoreTotalsForParticipant(getContext(), participant);

            // A null row from the wrapper becomes an empty list, so padding and column lookups
            // treat every participant the same way.
            iteratedLineScores.add(null == lineScoresArr ? new ArrayList<String>() :
                    new ArrayList<String>(Arrays.asList(lineScoresArr)));

            iteratedTotals.add(null == totalsArr ? new ArrayList<String>() :
                    new ArrayList<String>(Arrays.asList(totalsArr)));
            if (null != totalsArr && totalsArr.length > 0)
                totalsSet++;
        }

        // Padding applies only when the status is present and is neither FINAL nor CANCELLED,
        // compared without case. A finished game therefore shows only the periods the wrapper
        // reported.
        if (wrapper.getEventStatus(getContext()) != null && !wrapper.getEventStatus(getContext()).isEmpty()
                && !wrapper.getEventStatus(getContext()).equalsIgnoreCase("FINAL")
                && !wrapper.getEventStatus(getContext()).equalsIgnoreCase("CANCELLED")

                ) {

            // If the first label contains letters, the missing periods get ordinal labels (1st, 2nd, ...),
            // otherwise plain numbers.
            Boolean innings = false;
            if (!linescoreLabels.isEmpty() && linescoreLabels.get(0).matches(".*[a-zA-Z]+.*")) {
                innings = true;
            }
            // Example: a sport expecting 9 periods with 5 labels gets labels 6 through 9, plus
            // four blank cells appended to every participant row. Those blanks later display as
            // --. With no current sport, nothing is padded.
            if (state.getCurrentSport() != null && linescoreLabels.size() < state.getCurrentSport().getExpectedPeriods()) {

                // pad labels up to the expected number of periods
                for (int i = linescoreLabels.size(); i < state.getCurrentSport().getExpectedPeriods(); i++) {
                    if (innings) {
                        linescoreLabels.add(StringFormat.ordinalAbbreviation(i + 1, true));
                    } else {
                        linescoreLabels.add(Integer.toString(i + 1));
                    }
                    // blank score for every participant
                    for (List<String> scoreTableValues : iteratedLineScores) {
                        scoreTableValues.add("");
                    }
                }
            }
        }

        // scores tables
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.scores_table_container);
        // Clears the previous columns, so repeated update calls rebuild the table instead of
        // appending to it.
        linearLayout.removeAllViews();
        // Both tables share one container, so the totals columns sit to the right of the line
        // score columns.
        createScoresTable(linearLayout, linescoreLabels, iteratedLineScores, false);
        createScoresTable(linearLayout, totalsLabels, iteratedTotals, true);

        // Set logos
        Picasso.with(getContext()).load(wrapper.getAwayTeamLogoUrl(getContext(), IconType.LIGHT)).into(teamIconAway);
        Picasso.with(getContext()).load(wrapper.getHomeTeamLogoUrl(getContext(), IconType.LIGHT)).into(teamIconHome);

        // Scroll to the far right
        postDelayed(new Runnable() {
            public void run() {
                mHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100L);

        setVisibility(VISIBLE);
    }

    /**
     * Adds one vertical column per label. Row 0 of iteratedScores is away and row 1 is home. A row
     * shorter than the labels gets blank cells. Rows beyond the second are ignored.
     */
    private void createScoresTable(LinearLayout container,
                                   ArrayList<String> lineScoreLabels,
                                   ArrayList<ArrayList<String>> iteratedScores,
                                   boolean isBold) {
        // One LayoutParams instance is shared by every label and score cell in this table.
        LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        labelParam.gravity = Gravity.CENTER_HORIZONTAL;
        int normalPadding = SizeUtils.dpSize(getContext(), 4);
        int normalMinWidth = SizeUtils.dpSize(getContext(), 20);

        // The label count sets the number of columns, so extra values in a score row longer than
        // the labels are dropped.
        for (int i = 0; i < lineScoreLabels.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            // Weight 1 lets the columns share any spare width in the container evenly.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            // label
            TextView label = new TextView(getContext());
            label.setLayoutParams(labelParam);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            label.setMinWidth(normalMinWidth);
            if (isBold) {
                label.setTypeface(null, Typeface.BOLD);
            }
            label.setPadding(normalPadding, normalPadding, normalPadding, SizeUtils.dpSize(getContext(), 3));
            label.setTextColor(Color.parseColor("#858585"));
            // Only the label row is upper-cased; the score cells keep the case the wrapper
            // supplied.
            label.setAllCaps(true);
            label.setText(lineScoreLabels.get(i).trim());

            // away score
            TextView awayScore = new TextView(getContext());
            awayScore.setLayoutParams(labelParam);
            awayScore.setGravity(Gravity.CENTER_HORIZONTAL);
            awayScore.setMinWidth(normalMinWidth);
            if (isBold) {
                awayScore.setTypeface(null, Typeface.BOLD);
            }
            awayScore.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
            // The value is trimmed before the check below, so a missing, empty or whitespace-only
            // cell, including the padding blanks, displays as --.
            awayScore.setText(i < iteratedScores.get(0).size() ? iteratedScores.get(0).get(i).trim() : "");
            if (awayScore.getText().equals("")) {
                awayScore.setText("--");
            }

            // horizontal divider
            View horizontalDivider = new View(getContext());
            // The divider is 1 dp high and spans the full column width, separating the away score
            // from the home score.
            horizontalDivider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dpSize(getContext(), 1)));
            horizontalDivider.setBackgroundColor(Color.parseColor("#333333"));

            // home score
            TextView homeScore = new TextView(getContext());
            homeScore.setLayoutParams(labelParam);
            homeScore.setGravity(Gravity.CENTER_HORIZONTAL);
            homeScore.setMinWidth(normalMinWidth);
            if (isBold) {
                homeScore.setTypeface(null, Typeface.BOLD);
            }
            homeScore.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
            homeScore.setText(i < iteratedScores.get(1).size() ? iteratedScores.get(1).get(i).trim() : "");
            if (homeScore.getText().equals("")) {
                homeScore.setText("--");
            }

            linearLayout.addView(label);
            linearLayout.addView(awayScore);
            linearLayout.addView(horizontalDivider);
            linearLayout.addView(homeScore);

            container.addView(linearLayout);
        }
    }
}
