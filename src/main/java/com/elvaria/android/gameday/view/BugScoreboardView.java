package com.elvaria.android.gameday.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.util.ViewFinder;
import com.elvaria.android.gameday.old_core.event.view.group.LinearLayoutEventViewGroup;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;

/**
 * Compact score bug over the lists: team abbreviations, scores and the game clock in one line.
 * After setLoading a spinner stands in until an event arrives; a null update keeps it.
 */
public class BugScoreboardView extends LinearLayoutEventViewGroup {
    private View mLoadingView;
    private View mContentView;

    public BugScoreboardView(Context context) {
        this(context, null);
    }

    public BugScoreboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_bug_scoreboard, this);
        mLoadingView = findViewById(R.id.scoreboard_loading);
        mContentView = findViewById(R.id.scoreboard_content);
        // Built in code there is no onFinishInflate, so the event views are collected here.
        eventSubviewHolder = ViewFinder.getInstance().findTopLevelEventViews(this);
    }

    public void setLoading() {
        mLoadingView.setVisibility(VISIBLE);
        mContentView.setVisibility(GONE);
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        super.update(eventWrapper);
        if (eventWrapper != null) {
            mLoadingView.setVisibility(GONE);
            mContentView.setVisibility(VISIBLE);
        }
    }
}
