package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.view.state.EventState;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.schedule.EventStatus;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;

/**
 * Shows one team's score, picked by the team designator attribute, with a drawable state derived
 * from the event and an optional triangular possession arrow at the left or right edge.
 */
public class ScoreboardEventView extends TextView implements EventView {

    /*
     * Arrays of custom states to apply to the view.  These specify the needed resources to apply to the view for a given state
     */
	/* Use common internal event states */
    private static final int[] STATE_PREGAME = new int[]{R.attr.state_pregame};
    private static final int[] STATE_INPROGRESS = new int[]{R.attr.state_inprogress};
    private static final int[] STATE_FINAL_WINNER = new int[]{R.attr.state_final_winner};
    private static final int[] STATE_FINAL_LOSER = new int[]{R.attr.state_final_loser};
    private static final int[] STATE_FINAL = new int[]{R.attr.state_final};

    // Enum determine the position of the possession arrow
    public enum PossessionArrowPosition {
        /**
         * These values are the integers used by the arrow position attribute and its resource
         * default.
         */
        Hidden(0),
        Left(1),
        Right(2);

        public int value;

        private PossessionArrowPosition(int value) {
            this.value = value;
        }

        /**
         * Any unmatched value, such as 3 or -1, falls back to Hidden.
         */
        public static PossessionArrowPosition fromValue(int value) {
            for (PossessionArrowPosition possessionArrowPosition : PossessionArrowPosition.values()) {
                if (possessionArrowPosition.value == value) {
                    return possessionArrowPosition;
                }
            }

            // If no matching values return hidden
            return Hidden;
        }
    }

    /* The path for the possession arrow */
    private Path mPossessionArrowPath = new Path();
    private Paint mPossessionArrowPaint = new Paint();
    private float mPossessionArrowWidth;
    private float mPossessionArrowHeight;
    private PossessionArrowPosition mPossessionArrowPosition;
    private boolean mPossessionArrowEnabled = false;
    private EventState mEventState;
    private boolean mHideDashScores = false;

    // Determines if this context is configured for a home or away team
    private EventTeamDesignator mTeamDesignator = EventTeamDesignator.Unknown;

    public ScoreboardEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In edit mode no attributes are read, so the arrow position and event state stay null and
        // the designator stays Unknown.
        if (!isInEditMode()) {
            // Default styles
            final Resources resources = getResources();

            final int defaultPossessionArrowColor = ResourcesCompat.getColor(resources, R.color.scoreboard_text_view_default_possession_arrow_color, null);
            final float defaultPossessionArrowWidth = resources.getDimension(R.dimen.scoreboard_text_view_default_possession_arrow_width);
            final float defaultPossessionArrowHeight = resources.getDimension(R.dimen.scoreboard_text_view_default_possession_arrow_height);
            final int defaultPossessionArrowPosition = resources.getInteger(R.integer.scoreboard_text_view_default_possession_arrow_position);
            final int defaultScoreboardState = resources.getInteger(R.integer.scoreboard_text_view_default_scoreboard_state);

            // let styleable process attributes
            final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ScoreboardEventViewStyle, defStyle, 0);
            // Set the possession arrow properties
            final int possessionArrowColor = styledAttributes.getColor(R.styleable.ScoreboardEventViewStyle_possessionArrowColor, defaultPossessionArrowColor);
            mPossessionArrowPaint.setColor(possessionArrowColor);
            mPossessionArrowPaint.setStyle(Paint.Style.FILL);
            mPossessionArrowWidth = styledAttributes.getDimension(R.styleable.ScoreboardEventViewStyle_possessionArrowWidth, defaultPossessionArrowWidth);
            mPossessionArrowHeight = styledAttributes.getDimension(R.styleable.ScoreboardEventViewStyle_possessionArrowHeight, defaultPossessionArrowHeight);
            mPossessionArrowPosition = PossessionArrowPosition.fromValue(styledAttributes.getInt(R.styleable.ScoreboardEventViewStyle_possessionArrowPosition, defaultPossessionArrowPosition));
            mPossessionArrowEnabled = styledAttributes.getBoolean(R.styleable.ScoreboardEventViewStyle_possessionArrowEnabled, mPossessionArrowEnabled);

            mEventState = EventState.fromValue(styledAttributes.getInt(R.styleable.ScoreboardEventViewStyle_eventState, defaultScoreboardState));
            // The TextView constructor already built the drawable state without it.
            refreshDrawableState();

            mHideDashScores = styledAttributes.getBoolean(R.styleable.ScoreboardEventViewStyle_hideDashScores, mHideDashScores);

            // The attribute holds the enum ordinal, so reordering EventTeamDesignator changes what
            // each value means.
            final int designatorIntValue = styledAttributes.getInt(R.styleable.ScoreboardEventViewStyle_teamDesignator, EventTeamDesignator.Unknown.ordinal());
            try {
                // An out-of-range ordinal throws and is ignored, leaving Unknown, which hides the
                // view in update.
                mTeamDesignator = EventTeamDesignator.values()[designatorIntValue];
            } catch (Exception ignore) {
            }

            styledAttributes.recycle();
        }
    }

    public ScoreboardEventView(Context context) {
        this(context, null);
    }

    public ScoreboardEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evScoreboardEventViewStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isInEditMode() && !PossessionArrowPosition.Hidden.equals(mPossessionArrowPosition)) {
            // Allow possession arrow to be optional
            if (!mPossessionArrowEnabled) {
                // Both a non-Hidden position and the enabled flag are needed to draw.
                return;
            }
            final int viewWidth = getWidth();
            final int viewHeight = getHeight();
            final Rect bounds = calculatePossessionArrowBounds(viewWidth, viewHeight);

            createPossessionArrowPath(bounds);
            canvas.drawPath(mPossessionArrowPath, mPossessionArrowPaint);
        }
    }

    private Rect calculatePossessionArrowBounds(int viewWidth, int viewHeight) {
        final Rect bounds = new Rect();

        // The integer cast applies before the halving. With a view height of 48 and an arrow
        // height of 11.6, top is 24 - 5 = 19 and bottom is 30.
        bounds.top = viewHeight / 2 - (int) mPossessionArrowHeight / 2;
        bounds.bottom = bounds.top + (int) mPossessionArrowHeight;

        if (PossessionArrowPosition.Left.equals(mPossessionArrowPosition)) {
            bounds.left = 0;
        } else if (PossessionArrowPosition.Right.equals(mPossessionArrowPosition)) {
            // Flush with the right edge. A width of 100 and an arrow width of 8 give left 92 and
            // right 100. Any other position leaves left at 0.
            bounds.left = viewWidth - (int) mPossessionArrowWidth;
        }

        bounds.right = bounds.left + (int) mPossessionArrowWidth;

        return bounds;
    }

    /**
     * Creates a triangular drawing path for the possession arrow based on the possession arrow position and constraints of the rect
     *
     * @param rect
     */
    private void createPossessionArrowPath(Rect rect) {
        int aX = 0;
        int aY = 0;
        int bX = 0;
        int bY = 0;
        int cX = 0;
        int cY = 0;

        // Resets the path to a blank state before drawing it
        mPossessionArrowPath.reset();

        // Y coordinates determine the triangle shape
        aY = rect.top;
        // The vertical middle of the rect, for example 24 for top 19 and bottom 29.
        bY = rect.bottom - (rect.bottom - rect.top) / 2;
        cY = rect.bottom;

        // CASE: Left positioned arrow
        if (PossessionArrowPosition.Left.equals(mPossessionArrowPosition)) {
            // Base on the left edge with the tip at rect.right, so the arrow points inward.
            aX = 0;
            bX = rect.right;
            cX = 0;
            // CASE: Right positioned arrow
        } else if (PossessionArrowPosition.Right.equals(mPossessionArrowPosition)) {
            // Base on the right edge with the tip at rect.left, pointing inward.
            aX = rect.right;
            bX = rect.left;
            cX = rect.right;
        }

        mPossessionArrowPath.moveTo(aX, aY);
        mPossessionArrowPath.lineTo(bX, bY);
        mPossessionArrowPath.lineTo(cX, cY);
        mPossessionArrowPath.lineTo(aX, aY);
        mPossessionArrowPath.close();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        //Call the super to get default state
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        //Merge in the state for the current game status
        if (EventState.Pregame.equals(mEventState)) {
            mergeDrawableStates(drawableState, STATE_PREGAME);
        } else if (EventState.InProgress.equals(mEventState)) {
            mergeDrawableStates(drawableState, STATE_INPROGRESS);
        } else if (EventState.FinalWinner.equals(mEventState)) {
            mergeDrawableStates(drawableState, STATE_FINAL_WINNER);
        } else if (EventState.FinalLoser.equals(mEventState)) {
            mergeDrawableStates(drawableState, STATE_FINAL_LOSER);
        } else if (EventState.Final.equals(mEventState)) {
            mergeDrawableStates(drawableState, STATE_FINAL);
        }

        return drawableState;
    }

    public PossessionArrowPosition getPossessionArrowPosition() {
        return mPossessionArrowPosition;
    }

    public void setPossessionArrowPosition(PossessionArrowPosition possessionArrowPosition) {
        this.mPossessionArrowPosition = possessionArrowPosition;
        invalidate();
    }

    public boolean getPossessionArrowEnabled() {
        return mPossessionArrowEnabled;
    }

    public void setPossessionArrowEnabled(boolean possessionArrowEnabled) {
        this.mPossessionArrowEnabled = possessionArrowEnabled;
        invalidate();
    }

    public void setPossessionArrowColor(int color) {
        this.mPossessionArrowPaint.setColor(color);
        invalidate();
    }

    public EventState getScoreboardState() {
        return mEventState;
    }

    public void setScoreboardState(EventState scoreboardState) {
        this.mEventState = scoreboardState;
        // Reapplies the drawable state so state-dependent resources pick up the change.
        refreshDrawableState();
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // Only Home or Away designators show a score; Unknown hides the view.
        if (eventWrapper != null && (EventTeamDesignator.Home.equals(mTeamDesignator) || EventTeamDesignator.Away.equals(mTeamDesignator))) {
            updateScore(eventWrapper);
            updateScoreDisplay(eventWrapper);
            updatePossessionArrow(eventWrapper);
            setVisibility(View.VISIBLE);

        } else {
            // don't display the view if we don't have valid team designator
            setVisibility(View.GONE);
        }
    }

    /**
     * Update the score based on which designator it is concerned with
     */
    protected void updateScore(EventWrapper eventWrapper) {
        if (EventTeamDesignator.Home.equals(mTeamDesignator)) {
            setScoreText(eventWrapper.getHomeTeamScore(getContext()), eventWrapper.getIsPregameState());
        } else if (EventTeamDesignator.Away.equals(mTeamDesignator)) {
            setScoreText(eventWrapper.getAwayTeamScore(getContext()), eventWrapper.getIsPregameState());
        }
    }

    private void setScoreText(String teamScore, boolean isPregameState) {
        // TextUtils.isEmpty also covers null, so the equals calls below never run on null.
        if (TextUtils.isEmpty(teamScore)) {
            setText(teamScore);
        } else if (mHideDashScores && teamScore.equals("--")) {
            // dash scores are only hidden if the view is configured to do so
            setText("");
        } else if (isPregameState && teamScore.equals("0")) {
            // hide the 0 on pre-game events in the scoreboard
            setText("");
        } else {
            // in all other cases, assume the team score is correct
            setText(teamScore);
        }
    }

    /**
     * Updates the possession arrow based on the wrapper object and current designator
     *
     * @param eventWrapper
     */
    protected void updatePossessionArrow(EventWrapper eventWrapper) {
        // Reset on every update so an arrow from a previous event doesn't linger.
        mPossessionArrowEnabled = false;
        if (!eventWrapper.getUsesPossessionArrow(getContext())) {
            // this event does not use a possession arrow
            invalidate();
        } else {

            // Show possession arrow if this designator is in possession
            EventStatus gameStatus = eventWrapper.getEvent() != null ? eventWrapper.getEvent().getEventStatus() : null;
            // The arrow shows only while the model status is IN_PROGRESS and this view's team has
            // possession; no event or no status hides it.
            if (EventStatus.IN_PROGRESS.equals(gameStatus)) {
                EventTeamDesignator inPossession = eventWrapper.getTeamInPossession(getContext());
                if (inPossession == mTeamDesignator) {
                    mPossessionArrowEnabled = true;
                }
            }
            invalidate();
        }
    }

    /**
     * Updates the scoreboard state from the EventWrapper object
     *
     * @param eventWrapper
     */
    protected void updateScoreDisplay(EventWrapper eventWrapper) {
        // Initialize the state as pre game
        setScoreboardState(EventState.Pregame);

        // Validate we have a valid event wrapper
        if (eventWrapper.getEvent() != null && eventWrapper.getEvent().getEventStatus() != null) {
            final EventStatus gameStatus = eventWrapper.getEvent().getEventStatus();
            if (EventStatus.IN_PROGRESS.equals(gameStatus)) {
                setScoreboardState(EventState.InProgress);
            } else if (gameStatus.equals(EventStatus.FINAL)) {
                EventTeamDesignator winnerDesignator = eventWrapper.getWinner(getContext());
                // The designator is Home or Away here, so a null winner just fails the comparison.
                if (mTeamDesignator.equals(winnerDesignator)) {
                    setScoreboardState(EventState.FinalWinner);
                } else if (winnerDesignator != null && !winnerDesignator.equals(EventTeamDesignator.Unknown)) {
                    setScoreboardState(EventState.FinalLoser);
                } else {
                    setScoreboardState(EventState.Final);
                }
            }
        }
    }
}
