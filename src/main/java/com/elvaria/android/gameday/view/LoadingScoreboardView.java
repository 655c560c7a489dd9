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
 * A scoreboard inflated from a layout with a scoreboard_loading spinner and its scoreboard_content.
 * After setLoading the spinner stands in until an event arrives; a null update keeps it.
 */
public abstract class LoadingScoreboardView extends LinearLayoutEventViewGroup {
    private final int mLoadingContentVisibility;
    private View mLoadingView;
    private View mContentView;

    /**
     * loadingContentVisibility is how the content is hidden while loading (GONE or INVISIBLE).
     */
    protected LoadingScoreboardView(Context context, AttributeSet attrs, int layoutResId, int loadingContentVisibility) {
        super(context, attrs);
        mLoadingContentVisibility = loadingContentVisibility;
        LayoutInflater.from(context).inflate(layoutResId, this);
        mLoadingView = findViewById(R.id.scoreboard_loading);
        mContentView = findViewById(R.id.scoreboard_content);
        // Built in code there is no onFinishInflate, so the event views are collected here.
        eventSubviewHolder = ViewFinder.getInstance().findTopLevelEventViews(this);
    }

    public void setLoading() {
        mLoadingView.setVisibility(VISIBLE);
        mContentView.setVisibility(mLoadingContentVisibility);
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
