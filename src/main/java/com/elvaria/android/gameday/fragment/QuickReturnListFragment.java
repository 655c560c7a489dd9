/*
 * onCreateView builds the whole tree once. It swaps in the subclass's list, adds a spacer header
 * row and an optional footer, then lays the quick-return container and the bug scoreboard over the
 * list inside a FrameLayout. A layout listener on both overlays resizes the spacer, and the scroll
 * listener moves the overlays by translation only, so the list itself keeps its size. The overlay
 * getters return views only after onCreateView, and the scoreboard settings are read again on each
 * scroll.
 */
package com.elvaria.android.gameday.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.view.BugScoreboardView;

/**
 * List screen with a quick-return header: the view given to setQuickReturnView sits over the top of
 * the list and scrolls away with it, above a header row of the same height at position 0. The bug
 * scoreboard drops in once the header has scrolled away (or stays shown when not animated). The list
 * from getListViewLayout (a ListView with the id android.R.id.list) replaces ListFragment's own, inside
 * a pull-to-refresh that asks the activity to refresh its content.
 */
public abstract class QuickReturnListFragment extends ListFragment {

    private FrameLayout mQuickReturnViewContainer;
    private BugScoreboardView mBugScoreboardView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mHeaderView;

    /**
     * When false, the scoreboard is not moved on scroll and its height is added to the spacer.
     */
    private boolean mAnimateScoreboard = false;
    /**
     * Fraction of the quick-return height that must be scrolled before the scoreboard shows; 0
     * shows it as soon as any scrolling has happened.
     */
    private float mScoreboardDownOffset = 0;
    /**
     * Fraction of its own height by which the hidden scoreboard is moved up; 1 puts it fully above
     * the top.
     */
    private float mScoreboardUpOffset = 1;

    protected abstract int getListViewLayout();

    protected boolean showFooter() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast relies on ListFragment's default view having a FrameLayout root.
        FrameLayout layout = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);

        // Swap ListFragment's list for ours, wrapped in the pull-to-refresh, at the same place.
        ListView oldList = (ListView) layout.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup) oldList.getParent();
        int index = parent.indexOfChild(oldList);
        parent.removeViewAt(index);
        // Inflated against the container to get its layout params but not attached to it; it is
        // attached inside the pull-to-refresh below.
        ListView listView = (ListView) inflater.inflate(getListViewLayout(), container, false);
        mSwipeRefreshLayout = new SwipeRefreshLayout(getActivity());
        mSwipeRefreshLayout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(mSwipeRefreshLayout, index, oldList.getLayoutParams());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MainActivity) getActivity()).refreshContent();
            }
        });

        mHeaderView = new View(getActivity());
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, and as position 0 it shifts every adapter item down by one list
        // position.
        listView.addHeaderView(mHeaderView, null, false);
        if (showFooter()) {
            View footer = new View(getActivity());
            footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.quick_return_margin_bottom)));
            listView.addFooterView(footer, null, false);
        }

        mQuickReturnViewContainer = new FrameLayout(getActivity());
        // Children of a FrameLayout draw in the order they are added, so this container covers the
        // list and the scoreboard added next covers both.
        layout.addView(mQuickReturnViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mBugScoreboardView = new BugScoreboardView(getActivity());
        layout.addView(mBugScoreboardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        View.OnLayoutChangeListener headerSizer = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                updateHeaderHeight();
            }
        };
        mQuickReturnViewContainer.addOnLayoutChangeListener(headerSizer);
        mBugScoreboardView.addOnLayoutChangeListener(headerSizer);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateQuickReturnViews(view);
            }
        });
        return layout;
    }

    /**
     * The header row keeps the list content below the quick-return view, or below the bug
     * scoreboard when that one stays shown.
     */
    private void updateHeaderHeight() {
        // Example: a visible 120 px container and a visible 80 px scoreboard with animation off
        // give a 200 px spacer; with animation on the spacer stays at 120.
        int height = mQuickReturnViewContainer.getVisibility() == View.VISIBLE ? mQuickReturnViewContainer.getHeight() : 0;
        if (!mAnimateScoreboard && mBugScoreboardView.getVisibility() == View.VISIBLE) {
            height += mBugScoreboardView.getHeight();
        }
        // Layout is requested only on a real change, so repeated listener calls with the same
        // height cause no extra passes.
        if (mHeaderView.getLayoutParams().height != height) {
            mHeaderView.getLayoutParams().height = height;
            mHeaderView.requestLayout();
        }
    }

    private void updateQuickReturnViews(AbsListView listView) {
        int height = mQuickReturnViewContainer.getHeight();
        // Once the header row is off screen the list counts as scrolled past the whole header.
        int scrolled = height;
        if (listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0) {
            // Example: a height of 120 and a first-row top of -50 give scrolled = 50; a top of
            // -200 is capped at 120.
            scrolled = Math.min(-listView.getChildAt(0).getTop(), height);
        }
        mQuickReturnViewContainer.setTranslationY(-scrolled);
        if (mAnimateScoreboard) {
            // With a down offset of 0.5 and a height of 120, the scoreboard shows once scrolled
            // exceeds 60; a height of 0 keeps it hidden.
            boolean showBug = height > 0 && scrolled > height * mScoreboardDownOffset;
            // Hiding moves it up by its height times the up offset, e.g. 80 px × 1 gives -80.
            mBugScoreboardView.setTranslationY(showBug ? 0 : -mBugScoreboardView.getHeight() * mScoreboardUpOffset);
        }
    }

    public void setQuickReturnView(View v) {
        mQuickReturnViewContainer.removeAllViews();
        mQuickReturnViewContainer.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public FrameLayout getQuickReturnViewContainer() {
        return mQuickReturnViewContainer;
    }

    public BugScoreboardView getBugScoreboardView() {
        return mBugScoreboardView;
    }

    public void setAnimateScoreboard(boolean animateScoreboard) {
        mAnimateScoreboard = animateScoreboard;
    }

    public void setScoreboardDownOffset(float scoreboardDownOffset) {
        mScoreboardDownOffset = scoreboardDownOffset;
    }

    public void setScoreboardUpOffset(float scoreboardUpOffset) {
        mScoreboardUpOffset = scoreboardUpOffset;
    }

    /**
     * Scrolls back to the top, which brings the quick-return view back in.
     */
    public void resetList() {
        // Without a view, getListView would fail, so nothing is done.
        if (getView() == null) {
            return;
        }
        getListView().setSelection(0);
        // The translations are reset here directly instead of waiting for a scroll callback.
        mQuickReturnViewContainer.setTranslationY(0);
        if (mAnimateScoreboard) {
            mBugScoreboardView.setTranslationY(-mBugScoreboardView.getHeight() * mScoreboardUpOffset);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }
}
