package com.elvaria.android.gameday.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.view.EventDetailPlayView;
import com.elvaria.android.gameday.old_core.model.schedule.Play;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Play-by-play tab: one EventDetailPlayView per play. A play without its own image shows the
 * logo of its team, found by the team abbreviation. While loading or in error (before the game:
 * "not yet") one status row stands in for the plays.
 */
public class PlaysAdapter extends ArrayAdapter<Play> {
    private static final int VIEW_TYPE_PLAY = 0;
    private static final int VIEW_TYPE_STATUS = 1;

    private final StatusRow mStatus = new StatusRow(R.string.plays_pregame, R.string.plays_not_available);
    private boolean mAlwaysShowTime;
    private String mHomeTeamImageUrl;
    private String mAwayTeamImageUrl;
    private String mHomeAbbreviation;
    private String mAwayAbbreviation;

    public PlaysAdapter(Context context) {
        super(context, 0);
    }

    public void setIsLoading(boolean isLoading) {
        mStatus.mIsLoading = isLoading;
        notifyDataSetChanged();
    }

    public void setIsError(boolean isError) {
        mStatus.mIsError = isError;
        notifyDataSetChanged();
    }

    public void setIsPregame(boolean isPregame) {
        mStatus.mIsPregame = isPregame;
        notifyDataSetChanged();
    }

    public void setHomeTeamImageUrl(String homeTeamImageUrl) {
        mHomeTeamImageUrl = homeTeamImageUrl;
    }

    public void setAwayTeamImageUrl(String awayTeamImageUrl) {
        mAwayTeamImageUrl = awayTeamImageUrl;
    }

    /**
     * Plays name their team by abbreviation, not by school code, so the code is not needed.
     */
    public void setHomeTeam(String homeSchoolCode) {
    }

    public void setTeamNameAbreviations(String homeAbbreviation, String awayAbbreviation) {
        mHomeAbbreviation = homeAbbreviation;
        mAwayAbbreviation = awayAbbreviation;
    }

    /**
     * When true every play shows its time instead of the down-and-distance summary.
     */
    public void setAlwaysShowTime(boolean alwaysShowTime) {
        mAlwaysShowTime = alwaysShowTime;
    }

    /**
     * Replaces the plays; null leaves the adapter empty.
     */
    public void setPlays(List<Play> plays) {
        setNotifyOnChange(false);
        clear();
        if (plays != null) {
            addAll(plays);
        }
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mStatus.isShown() ? 1 : super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mStatus.isShown() ? VIEW_TYPE_STATUS : VIEW_TYPE_PLAY;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mStatus.isShown()) {
            return mStatus.getView(getContext(), convertView, parent);
        }

        EventDetailPlayView playView = convertView != null ? (EventDetailPlayView) convertView
                : new EventDetailPlayView(getContext());
        Play play = getItem(position);
        playView.setPlay(play, mAlwaysShowTime);

        String teamImageUrl = TextUtils.equals(play.getTeamNameAbbreviation(), mHomeAbbreviation) ? mHomeTeamImageUrl
                : TextUtils.equals(play.getTeamNameAbbreviation(), mAwayAbbreviation) ? mAwayTeamImageUrl : null;
        if (TextUtils.isEmpty(play.getImageUrl()) && !TextUtils.isEmpty(teamImageUrl)) {
            Picasso.with(getContext()).load(teamImageUrl).resize(90, 90)
                    .into((ImageView) playView.findViewById(R.id.event_detail_play_teamlogo));
        }
        return playView;
    }
}
