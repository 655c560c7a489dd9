package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.model.schedule.Play;
import com.elvaria.android.gameday.old_core.utils.StringFormat;
import com.squareup.picasso.Picasso;

 /**
 * Base compound view for event details play
 */
public class EventDetailPlayView extends RelativeLayout {
    /* Play team logo */
    private ImageView teamLogo;
    /* Play body */
    private ScoringTextView playSummary;
    /* Play info/details */
    private ScoringTextView playInfo;
    /* Play score */
    private ScoringTextView playScore;

    public EventDetailPlayView(final Context context) {
        this(context, null);
    }

    public EventDetailPlayView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.slEventDetailPlayStyle);
    }

    public EventDetailPlayView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Skips inflation in the layout editor, so the child fields stay null there; the null
        // checks in the helpers below depend on this.
        if (isInEditMode()) {
            return;
        }

        initViews();
    }

    private void initViews() {
        String service = Context.LAYOUT_INFLATER_SERVICE;
        final LayoutInflater li = (LayoutInflater) getContext().getSystemService(service);
        li.inflate(R.layout.event_detail_play_view, this, true);

        teamLogo = (ImageView) findViewById(R.id.event_detail_play_teamlogo);
        playSummary = (ScoringTextView) findViewById(R.id.event_detail_play_summary);
        playInfo = (ScoringTextView) findViewById(R.id.event_detail_play_info);
        playScore = (ScoringTextView) findViewById(R.id.event_detail_play_score);

        // Starts fully hidden; setPlay later shows only the parts that have data.
        hideViews();
    }

    /**
     * Logo and summary collapse (GONE) while info and score keep their space (INVISIBLE), so the
     * row does not shift when those two are empty.
     */
    private void hideViews() {
        if (teamLogo != null) {
            teamLogo.setVisibility(View.GONE);
        }
        if (playSummary != null) {
            playSummary.setVisibility(View.GONE);
        }
        if (playInfo != null) {
            playInfo.setVisibility(View.INVISIBLE);
        }
        if (playScore != null) {
            playScore.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears earlier content so a reused view never shows text or a logo from a previous play.
     */
    private void resetViews() {
        if (teamLogo != null) {
            teamLogo.setImageDrawable(null);
        }
        if (playSummary != null) {
            playSummary.setText("");
        }
        if (playInfo != null) {
            playInfo.setText("");
        }
        if (playScore != null) {
            playScore.setText("");
        }

        setScoringPlay(false);
    }

    /**
     * Update current view
     *
     * @param play The Play that event must be populated with
     */
    public void setPlay(final Play play, final boolean suppressSummaryText) {
        // Reset, then hide, then fill. Each setter below makes its view visible only when it has
        // text, so anything left unset stays hidden.
        resetViews();
        hideViews();

        if (play != null) {
            setTeamLogo(play);
            setPlaySummary(play, suppressSummaryText);
            setInfo(play.getText());

            String scoreText = createScoreText(play);

            if (scoreText != null) {
                setScore(scoreText, play.getIsScoringPlay());
            }
        }
    }

    /**
     * Returns "away-home" only for a scoring play whose two scores are both non-empty digit
     * strings. For example, away "14" and home "7" give "14-7". Otherwise it returns null and the
     * score view stays hidden.
     */
    private String createScoreText(Play play) {
        String scoreText = null;
        if (play.getIsScoringPlay() && !TextUtils.isEmpty(play.getScoreAway()) && TextUtils.isDigitsOnly(play.getScoreAway()) &&
                !TextUtils.isEmpty(play.getScoreHome()) && TextUtils.isDigitsOnly(play.getScoreHome())) {
            scoreText = play.getScoreAway() + "-" + play.getScoreHome();
        }

        return scoreText;
    }

    /**
     * Set team logo
     *
     * @param play
     */
    private void setTeamLogo(@NonNull final Play play) {
        if (teamLogo == null) {
            return;
        }

        teamLogo.setVisibility(View.VISIBLE);

        // The logo is always resized to 90x90 pixels.
        Picasso.with(getContext()).load(play.getImageUrl()).resize(90,90).into(teamLogo);
    }

    /**
     * Builds text such as "2nd and 2 at LAMB 5". Returns "" when down or distance is null, empty
     * or zero. The yard line part is added only when the yard line is non-empty.
     */
    public static String buildPlaySummary(@NonNull final Play play) {
        StringBuilder summary = new StringBuilder();
        String down = play.getFootballDown();

        if (down == null || down.length() == 0 || Integer.valueOf(down) == 0) {
            return "";
        }

        String distance = play.getFootballDistance();

        // A goal-to-go distance is a word ("Goal"), shown as it is.
        if (distance == null || distance.length() == 0 || (TextUtils.isDigitsOnly(distance) && Integer.valueOf(distance) == 0)) {
            return "";
        }

        // 2nd and 2: nth and distance
        final String ordinalDown = StringFormat.ordinalAbbreviation(down, false);
        summary.append(ordinalDown);

        if (play != null && play.getFootballDistance().length() > 0) {
            summary.append(" and " + play.getFootballDistance());
        }

        String yardline = play.getFootballYardline();

        if (yardline != null && yardline.length() > 0) {
            // 2nd and Goal at LAMB 5 - football_yardline_territory + football_yardline (example: LAMB 5)
            String teamName = play.getTeamNameAbbreviation().toUpperCase();
            // Strips letters so only the yard number remains, for example "X35" becomes "35". The
            // territory shown comes from the team abbreviation.
            String position = yardline.replaceAll("[a-zA-Z]+", "");

            summary.append(" at " + teamName + " " + position);
        }

        return summary.toString();
    }


    /**
     * Set ordinal
     *
     * @param play              The play model
     * @param suppressOrdinal   Show always drives or time
     */
    private void setPlaySummary(@NonNull final Play play, final boolean suppressOrdinal) {
        // Down-and-distance text is used only for non-scoring plays that are not suppressed;
        // otherwise the play time is shown. An empty summary collapses the view.
        if (!suppressOrdinal && !play.getIsScoringPlay()) {
            String summary = buildPlaySummary(play);

            if (!TextUtils.isEmpty(summary)) {
                playSummary.setVisibility(View.VISIBLE);
                playSummary.setText(summary);
            } else {
                playSummary.setVisibility(View.GONE);
            }
        } else {
            setTime(play.getTime());
        }
    }

    /**
     * Set the time to be displayed for this play
     *
     * @param newTime The time that will be displayed as time
     */
    public void setTime(final String newTime) {
        // A null or empty time leaves the summary view as it was, which is hidden after setPlay.
        if (playSummary != null && !TextUtils.isEmpty(newTime)) {
            playSummary.setText(newTime);
            playSummary.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set the info to be displayed for this play
     *
     * @param newInfo The value that will be displayed as play info/detail
     */
    public void setInfo(final String newInfo) {
        if (playInfo != null && !TextUtils.isEmpty(newInfo)) {
            // Play text is parsed as HTML, so any markup in it renders as styling rather than as
            // literal tags.
            playInfo.setText(Html.fromHtml(newInfo));
            playInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set the score to be displayed for this play
     *
     * @param newScore The value that will be displayed as play score
     */
    protected void setScore(final String newScore) {
        if (playScore != null && !TextUtils.isEmpty(newScore)) {
            playScore.setText(newScore);
            playScore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set the score to be displayed for this play
     *
     * @param newScore       The value that will be displayed as play score
     * @param isScoringPlay  Flag that displays if current the play is a scoring play
     */
    public void setScore(final String newScore, final boolean isScoringPlay) {
        // Sets the text first, then applies the scoring flag to both the info view and the score
        // view.
        setScore(newScore);
        setScoringPlay(isScoringPlay);
    }

    /**
     * Set current data as being the result of a scoring play
     *
     * @param isScoringPlay
     */
    protected void setScoringPlay(final boolean isScoringPlay) {
        playInfo.setScoring(isScoringPlay);
        playScore.setScoring(isScoringPlay);
    }
}
