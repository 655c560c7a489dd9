/*
 * A text view that shows a possession label for one side of a scoreboard. When that side has the
 * ball, it paints a filled triangle at its left or right edge. The constructor reads styling, the
 * event state and the team the view stands for from XML attributes, falling back to resource
 * defaults. update() is the entry point: it hides the view unless it is bound to Home or Away, and
 * otherwise sets the label and then decides the arrow from the wrapper. The event state is exposed
 * as one extra drawable state so selectors can restyle the view, while onDraw reads the arrow flag
 * and position.
 */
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
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.view.state.EventState;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.schedule.EventStatus;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;

public class ScoreboardPossessionEventView extends TextView implements EventView {
    /**
     * Each array holds a single custom attribute, and onCreateDrawableState merges at most one of
     * these five into the state set, picked by mEventState.
     */
    private static final int[] STATE_PREGAME = new int[] { R.attr.state_pregame };

    private static final int[] STATE_INPROGRESS = new int[] { R.attr.state_inprogress };

    private static final int[] STATE_FINAL_WINNER = new int[] { R.attr.state_final_winner };

    private static final int[] STATE_FINAL_LOSER = new int[] { R.attr.state_final_loser };

    private static final int[] STATE_FINAL = new int[] { R.attr.state_final };

    /**
     * Arrow size in pixels from the style; it is cast to int when bounds are computed, so
     * fractional pixels are dropped.
     */
    private float mPossessionArrowWidth;

    private float mPossessionArrowHeight;

    /**
     * Shared path that is reset and rebuilt on every draw that shows the arrow, rather than
     * allocated per frame.
     */
    private Path mPossessionArrowPath = new Path();

    private Paint mPossessionArrowPaint = new Paint();

    private PossessionArrowPosition mPossessionArrowPosition;

    /**
     * Drawing needs both this flag and a position other than Hidden; updatePossessionArrow clears
     * it on every update before deciding again.
     */
    private boolean mPossessionArrowEnabled = false;

    private String mPossessionText;

    private EventState mEventState;

    /**
     * The side this view belongs to; it stays Unknown unless the teamDesignator attribute maps to
     * a valid ordinal, and update() hides the view for any value other than Home or Away.
     */
    private EventTeamDesignator mTeamDesignator = EventTeamDesignator.Unknown;

    /**
     * The integer values line up with the possessionArrowPosition attribute, which the constructor
     * reads as a raw int.
     */
    public static enum PossessionArrowPosition {
        Hidden(0), Left(1), Right(2);

        public int value;

        private PossessionArrowPosition(int value) {
            this.value = value;
        }

        /**
         * Linear search over the three constants; an unmatched value such as 5 or -1 falls back to
         * Hidden instead of throwing.
         */
        public static PossessionArrowPosition fromValue(int value) {
            PossessionArrowPosition possessionArrowPosition = PossessionArrowPosition.Hidden;

            for (PossessionArrowPosition position : PossessionArrowPosition.values()) {
                if (position.value == value) {
                    possessionArrowPosition = position;
                    break;
                }
            }

            return possessionArrowPosition;
        }
    }

    public ScoreboardPossessionEventView(Context context) {
        this(context, null);
    }

    public ScoreboardPossessionEventView(Context context, AttributeSet attrs) {
        // Passing the theme attribute as the default style lets a theme style every instance at
        // once.
        this(context, attrs, R.attr.evScoreboardPossessionEventViewStyle);
    }

    public ScoreboardPossessionEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor, all attribute loading is skipped, so the position and event state
        // stay null and the paint keeps its defaults.
        if (isInEditMode() == false) {
            Resources res = getResources();
            int defaultPossessionArrowColor = ResourcesCompat.getColor(res, R.color.scoreboard_text_view_default_possession_arrow_color, null);
            float defaultPossessionArrowWidth = res.getDimension(R.dimen.scoreboard_text_view_default_possession_arrow_width);
            float defaultPossessionArrowHeight = res.getDimension(R.dimen.scoreboard_text_view_default_possession_arrow_height);
            int defaultPossessionArrowPosition = res.getInteger(R.integer.scoreboard_text_view_default_possession_arrow_position);
            int defaultScoreboardState = res.getInteger(R.integer.scoreboard_text_view_default_scoreboard_state);
            String defaultPossessionText = res.getString(R.string.scoreboard_possession_text_default);

            // Load styled attributes
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScoreboardPossessionEventViewStyle,
                    defStyle, 0);

            int possessionArrowColor = typedArray.getColor(R.styleable.ScoreboardPossessionEventViewStyle_possessionArrowColor,
                    defaultPossessionArrowColor);
            mPossessionArrowPaint.setColor(possessionArrowColor);
            mPossessionArrowPaint.setStyle(Paint.Style.FILL);

            mPossessionArrowWidth = typedArray.getDimension(R.styleable.ScoreboardPossessionEventViewStyle_possessionArrowWidth,
                    defaultPossessionArrowWidth);
            mPossessionArrowHeight = typedArray.getDimension(R.styleable.ScoreboardPossessionEventViewStyle_possessionArrowHeight,
                    defaultPossessionArrowHeight);
            mPossessionArrowPosition = PossessionArrowPosition.fromValue(typedArray.getInt(
                    R.styleable.ScoreboardPossessionEventViewStyle_possessionArrowPosition, defaultPossessionArrowPosition));
            // The default is the field's initial false, so the arrow stays off unless the style
            // enables it.
            mPossessionArrowEnabled = typedArray.getBoolean(R.styleable.ScoreboardPossessionEventViewStyle_possessionArrowEnabled,
                    mPossessionArrowEnabled);
            mPossessionText = typedArray.getString(R.styleable.ScoreboardPossessionEventViewStyle_text);

            // Covers both a missing attribute, where getString returns null, and an empty string.
            if (TextUtils.isEmpty(mPossessionText)) {
                mPossessionText = defaultPossessionText;
            }

            mEventState = EventState.fromValue(typedArray.getInt(R.styleable.ScoreboardPossessionEventViewStyle_eventState,
                    defaultScoreboardState));
            // The TextView constructor already built the drawable state without it.
            refreshDrawableState();

            // Read as an index into EventTeamDesignator.values(), with Unknown's ordinal as the
            // default.
            int designatorIntValue = typedArray.getInt(R.styleable.ScoreboardPossessionEventViewStyle_teamDesignator, EventTeamDesignator.Unknown.ordinal());

            // An index outside the values array throws, and the catch ignores it, leaving
            // mTeamDesignator at Unknown.
            try {
                mTeamDesignator = EventTeamDesignator.values()[designatorIntValue];
            } catch (Exception e) {

            }

            // Recycle the styled attributes
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Never painted in the editor, because the arrow size and paint were not loaded there.
        if (!isInEditMode()) {
            if (!PossessionArrowPosition.Hidden.equals(mPossessionArrowPosition) && mPossessionArrowEnabled) {
                // Bounds are recomputed from the current size on each draw, so the arrow follows
                // layout changes without cached geometry.
                int width = getWidth();
                int height = getHeight();
                Rect bounds = calculatePossessionArrowBounds(width, height);

                createPossessionArrowPath(bounds);

                canvas.drawPath(mPossessionArrowPath, mPossessionArrowPaint);
            }
        }
    }

    /**
     * The arrow box is centred vertically and pinned to the chosen edge. Example: height 48 and
     * arrow 10x12 give top 24 - 6 = 18 and bottom 30; Right with width 200 gives left 190 and
     * right 200. For any other position, left stays 0.
     */
    private Rect calculatePossessionArrowBounds(int width, int height) {
        Rect bounds = new Rect();

        bounds.top = (height / 2) - (((int) mPossessionArrowHeight) / 2);
        bounds.bottom = bounds.top + ((int) mPossessionArrowHeight);

        if (PossessionArrowPosition.Left.equals(mPossessionArrowPosition)) {
            bounds.left = 0;
        } else if (PossessionArrowPosition.Right.equals(mPossessionArrowPosition)) {
            bounds.left = width - ((int) mPossessionArrowWidth);
        }

        bounds.right = bounds.left + ((int) mPossessionArrowWidth);

        return bounds;
    }

    /**
     * Builds a triangle with its flat side on the view edge and its tip pointing inward at the
     * vertical middle. With bounds (190,18,200,30) and Right, the points are (200,18), (190,24),
     * (200,30); for Left, the base sits at x 0 and the tip at bounds.right.
     */
    private void createPossessionArrowPath(Rect bounds) {
        int x1 = 0;
        int x2 = 0;
        int x3 = 0;
        int y1 = 0;
        int y2 = 0;
        int y3 = 0;

        // Clears the previous triangle, since the same path object is reused across draws.
        mPossessionArrowPath.reset();

        y1 = bounds.top;
        // Bottom minus half the height, using integer halving; with top 18 and bottom 31 this
        // gives 31 - 6 = 25, one half pixel below the exact middle.
        y2 = bounds.bottom - ((bounds.bottom - bounds.top) / 2);
        y3 = bounds.bottom;

        if (PossessionArrowPosition.Left.equals(mPossessionArrowPosition)) {
            x1 = 0;
            x2 = bounds.right;
            x3 = 0;
        } else if (PossessionArrowPosition.Right.equals(mPossessionArrowPosition)) {
            x1 = bounds.right;
            x2 = bounds.left;
            x3 = bounds.right;
        }

        mPossessionArrowPath.moveTo(x1, y1);
        mPossessionArrowPath.lineTo(x2, y2);
        mPossessionArrowPath.lineTo(x3, y3);
        mPossessionArrowPath.lineTo(x1, y1);
        mPossessionArrowPath.close();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested for the single custom state merged below; a null or unlisted
        // state adds nothing.
        int[] drawableStates = super.onCreateDrawableState(extraSpace + 1);

        if (EventState.Pregame.equals(mEventState)) {
            mergeDrawableStates(drawableStates, STATE_PREGAME);
        } else if (EventState.InProgress.equals(mEventState)) {
            mergeDrawableStates(drawableStates, STATE_INPROGRESS);
        } else if (EventState.FinalWinner.equals(mEventState)) {
            mergeDrawableStates(drawableStates, STATE_FINAL_WINNER);
        } else if (EventState.FinalLoser.equals(mEventState)) {
            mergeDrawableStates(drawableStates, STATE_FINAL_LOSER);
        } else if (EventState.Final.equals(mEventState)) {
            mergeDrawableStates(drawableStates, STATE_FINAL);
        }

        return drawableStates;
    }

    /**
     * Only requests a redraw; text and visibility are left unchanged.
     */
    public void setPossessionArrowPosition(PossessionArrowPosition possessionArrowPosition) {
        mPossessionArrowPosition = possessionArrowPosition;
        invalidate();
    }

    public PossessionArrowPosition getPossessionArrowPosition() {
        return mPossessionArrowPosition;
    }

    public void setPossessionArrowEnabled(boolean possessionArrowEnabled) {
        mPossessionArrowEnabled = possessionArrowEnabled;
        invalidate();
    }

    public boolean getPossessionArrowEnabled() {
        return mPossessionArrowEnabled;
    }

    public void setPossessionArrowColor(int possessionArrowColor) {
        mPossessionArrowPaint.setColor(possessionArrowColor);
        invalidate();
    }

    /**
     * Null or empty input is ignored and the previous label kept; the new text appears only when
     * update() next calls updatePossessionText.
     */
    public void setPossessionText(String possessionText) {
        if (!TextUtils.isEmpty(possessionText)) {
            mPossessionText = possessionText;
        }
    }

    public String getPossessionText() {
        return mPossessionText;
    }

    public EventState getEventState() {
        return mEventState;
    }

    /**
     * refreshDrawableState rebuilds the set through onCreateDrawableState, so drawables and colors
     * switch to the new state.
     */
    public void setEventState(EventState state) {
        mEventState = state;
        refreshDrawableState();
    }

    /**
     * A null wrapper, or a view not bound to Home or Away, is hidden; otherwise the label is
     * applied before the arrow decision.
     */
    @Override
    public void update(EventWrapper eventWrapper) {
        if (eventWrapper == null || !(EventTeamDesignator.Home.equals(mTeamDesignator) || EventTeamDesignator.Away.equals(mTeamDesignator))) {
            setVisibility(GONE);
        } else {
            updatePossessionText();
            updatePossessionArrow(eventWrapper);
        }
    }

    /**
     * The GONE branch is reached when the label is null, as it is when the constructor skipped
     * attribute loading in edit mode.
     */
    protected void updatePossessionText() {
        if (!TextUtils.isEmpty(mPossessionText)) {
            setText(mPossessionText);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * The flag is cleared first, so it comes back on only when the event is in progress and the
     * wrapper names this view's team as in possession. Example: a Home view with status
     * IN_PROGRESS and Away in possession keeps the arrow off. Both branches end with invalidate,
     * so the arrow appears or disappears at once.
     */
    protected void updatePossessionArrow(EventWrapper eventWrapper) {
        mPossessionArrowEnabled = false;

        if (!eventWrapper.getUsesPossessionArrow(getContext())) {
            invalidate();
        } else {
            // A missing event gives a null status, which fails the IN_PROGRESS check and leaves
            // the arrow off.
            EventStatus eventStatus = eventWrapper.getEvent() != null ? eventWrapper.getEvent().getEventStatus() : null;

            if (EventStatus.IN_PROGRESS.equals(eventStatus)) {
                EventTeamDesignator teamDesignator = eventWrapper.getTeamInPossession(getContext());

                // Identity comparison is enough because enum constants are singletons.
                if (teamDesignator == mTeamDesignator) {
                    mPossessionArrowEnabled = true;
                }
            }

            invalidate();
        }
    }
}
