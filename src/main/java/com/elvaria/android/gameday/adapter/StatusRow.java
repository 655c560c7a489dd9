package com.elvaria.android.gameday.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaria.android.gameday.R;

/**
 * The one row the stats and plays adapters show while loading (a progress bar) or in error (the
 * "not yet" text before the game, else the "not available" text).
 */
class StatusRow {
    boolean mIsLoading;
    boolean mIsError;
    boolean mIsPregame;
    private final int mPregameText;
    private final int mNotAvailableText;

    StatusRow(int pregameText, int notAvailableText) {
        mPregameText = pregameText;
        mNotAvailableText = notAvailableText;
    }

    boolean isShown() {
        return mIsLoading || mIsError;
    }

    View getView(Context context, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.view_stats_status, parent, false);
        row.findViewById(R.id.stats_status_progress).setVisibility(mIsLoading ? View.VISIBLE : View.GONE);
        TextView text = (TextView) row.findViewById(R.id.stats_status_text);
        text.setText(mIsPregame ? mPregameText : mNotAvailableText);
        text.setVisibility(mIsLoading ? View.GONE : View.VISIBLE);
        return row;
    }
}
