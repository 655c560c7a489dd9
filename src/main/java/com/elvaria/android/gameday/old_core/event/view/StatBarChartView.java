/*
 * Draws a horizontal split bar comparing one away and one home stat value, with each team's share
 * of the width in its own color and each value written beside the split. setStats stores the
 * values and makes the view visible; onDraw parses them as numbers, clamps the away share, then
 * paints two rectangles and two labels. Paints and geometry are recomputed from the measured size
 * on every draw. If either stat is null, the view hides itself from onDraw.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elvaria.android.gameday.old_core.model.stats.TeamStat;

public class StatBarChartView extends View {

    Paint mBackgroundBarPaint = new Paint();
    Paint mAwayBarPaint = new Paint();
    Paint mHomeBarPaint = new Paint();
    Paint mScoreTextPaint = new Paint();

    String mTitle , mAwaySchoolCode, mHomeSchoolCode, mAppSchoolCode, mAwayTeamStat, mHomeTeamStat;
    Context mContext;
    /**
     * The constructor sets the defaults; setColors replaces them without calling invalidate, so
     * new colors appear on the next draw.
     */
    int mTextColor, mHomeColor, mAwayColor;

    public StatBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mTextColor = Color.parseColor("#FFFFFF");
        mHomeColor = Color.parseColor("#858585");
        mAwayColor = Color.parseColor("#858585");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mAwayBarPaint.setStyle(Paint.Style.FILL);
        mAwayBarPaint.setAntiAlias(true);

        mHomeBarPaint.setStyle(Paint.Style.FILL);
        mHomeBarPaint.setAntiAlias(true);

        mAwayBarPaint.setColor(mAwayColor);
        mHomeBarPaint.setColor(mHomeColor);

        mScoreTextPaint.setStyle(Paint.Style.FILL);
        mScoreTextPaint.setAntiAlias(true);
        mScoreTextPaint.setColor(mTextColor);
        mScoreTextPaint.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        mScoreTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // Geometry scales with height: the bar spans centerY plus or minus barHeight, so it is
        // height/1.4 tall and 16 times barHeight wide. Example: height 56 gives barHeight 20, a
        // bar 40 tall and 320 wide, and a spacer of about 1.11.
        float barHeight = (getMeasuredHeight() / 2.8f);
        // getMeasuredWidth()/2 is integer division before conversion to float, so an odd width
        // loses the half pixel.
        float centerX = getMeasuredWidth()/2;
        float centerY = getMeasuredHeight()/2;
        float halfBarWdith = barHeight * 8;
        float barSpacer = barHeight / 18;

        float backgroundBarLeftX = centerX - halfBarWdith;
        float backgroundBarTopY = centerY - barHeight;
        float backgroundBarRightX = centerX + halfBarWdith;
        float backgroundBarBottomY = centerY + barHeight;
        float backgroundBarWidth = backgroundBarRightX - backgroundBarLeftX;

        if(mAwayTeamStat != null && mHomeTeamStat != null) {

            // "--" is written back as "0" so that both parsing and the drawn label use it; any
            // other non-numeric text makes Float.parseFloat throw NumberFormatException.
            if(mAwayTeamStat.equals("--")) {
                mAwayTeamStat = "0";
            }
            if(mHomeTeamStat.equals("--")) {
                mHomeTeamStat = "0";
            }
            float awayF = Float.parseFloat(mAwayTeamStat);
            float homeF = Float.parseFloat(mHomeTeamStat);
            // The away share is clamped to 12 to 88 percent so both bars stay visible. Examples: 3
            // vs 9 gives 0.25 unchanged; 1 vs 19 gives 0.05, raised to 0.12; 0 vs 0 gives NaN,
            // first set to 0.12 and then to 0.50 for an even split.
            float awayTeamPercent = (awayF / (awayF + homeF));
            if(awayTeamPercent < .12 || Float.isNaN(awayTeamPercent)) {
                awayTeamPercent = .12f;
                if(awayF == 0 && homeF == 0) {
                    awayTeamPercent = .50f;
                }
            } else if(awayTeamPercent > .88) {
                awayTeamPercent = .88f;
            }

            float awayBarStartContour = backgroundBarLeftX;
            float awayTeamBarPercentWidth = backgroundBarWidth * awayTeamPercent;
            float awayBarEndContour = awayTeamBarPercentWidth + awayBarStartContour;

            // The home bar starts where the away bar ends, and each side gives up one spacer,
            // leaving a gap of two spacers between the colors.
            float homeBarStartContour = awayBarEndContour;
            float homeBarEndContour = backgroundBarRightX;

            canvas.drawRect(awayBarStartContour,
                    backgroundBarTopY,
                    awayBarEndContour - barSpacer,
                    backgroundBarBottomY,
                    mAwayBarPaint);

            canvas.drawRect(homeBarStartContour + barSpacer,
                    backgroundBarTopY,
                    homeBarEndContour,
                    backgroundBarBottomY,
                    mHomeBarPaint);

            // The away value is right-aligned 12 spacers left of the split and the home value
            // left-aligned 12 spacers right of it, both on a baseline 6 spacers (a third of
            // barHeight) below the centre.
            Paint.Align alignment = Paint.Align.RIGHT;
            mScoreTextPaint.setTextAlign(alignment);
            mScoreTextPaint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawText(mAwayTeamStat,awayBarEndContour - (barSpacer * 12), centerY + (barSpacer * 6), mScoreTextPaint);

            alignment = Paint.Align.LEFT;
            mScoreTextPaint.setTextAlign(alignment);
            mScoreTextPaint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawText(mHomeTeamStat,homeBarStartContour + (barSpacer * 12), centerY + (barSpacer * 6), mScoreTextPaint);
        } else {
            // setStats is what makes the view visible again after it hides here.
            this.setVisibility(GONE);
        }

    }

    /**
     * teamStat must be non-null. The view is shown again and redrawn with the new values.
     */
    public void setStats(TeamStat teamStat) {
        mTitle = teamStat.title;
        mAwayTeamStat = teamStat.awayTeamStat;
        mHomeTeamStat = teamStat.homeTeamStat;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void setSchoolCodes(String awaySchoolCode, String homeSchoolCode, String appSchoolCode) {
        mAwaySchoolCode = awaySchoolCode;
        mHomeSchoolCode = homeSchoolCode;
        mAppSchoolCode = appSchoolCode;
    }

    public void setColors(int textColor, int homeColor, int awayColor) {
        mTextColor = textColor;
        mHomeColor = homeColor;
        mAwayColor = awayColor;
    }
}
