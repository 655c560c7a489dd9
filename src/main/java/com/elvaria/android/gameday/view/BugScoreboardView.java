package com.elvaria.android.gameday.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elvaria.android.gameday.R;

/**
 * Compact score bug over the lists: team abbreviations, scores and the game clock in one line.
 * While loading the line is gone.
 */
public class BugScoreboardView extends LoadingScoreboardView {

    public BugScoreboardView(Context context) {
        this(context, null);
    }

    public BugScoreboardView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_bug_scoreboard, GONE);
    }
}
