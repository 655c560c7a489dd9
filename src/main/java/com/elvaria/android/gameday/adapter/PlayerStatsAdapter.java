/*
 * Pairs each StatGrouping with a team logo URL kept in a side map, and switches to a single
 * StatusRow while loading or in error. The setters update the shared StatusRow and refresh the
 * list. getCount, getItemViewType and getView all check isShown, so the groupings stay stored but
 * hidden while the status row shows.
 */
package com.elvaria.android.gameday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.view.StatGroupView;
import com.elvaria.android.gameday.old_core.model.stats.StatGrouping;

import java.util.HashMap;
import java.util.Map;

/**
 * Player stats tab: one stat table (StatGroupView) per grouping, titled with the grouping and its
 * team's logo. While loading or in error (before the game: "not yet") one status row stands in.
 */
public class PlayerStatsAdapter extends ArrayAdapter<StatGrouping> {
    private static final int VIEW_TYPE_GROUP = 0;
    private static final int VIEW_TYPE_STATUS = 1;

    /**
     * Filled only by addGrouping and emptied along with the items in clear; a grouping object
     * added twice gives two rows that both use the latest URL.
     */
    private final Map<StatGrouping, String> mTeamLogoUrls = new HashMap<>();
    private final StatusRow mStatus = new StatusRow(R.string.stats_pregame, R.string.stats_not_available);

    public PlayerStatsAdapter(Context context) {
        super(context, 0);
    }

    public void addGrouping(StatGrouping grouping, String teamLogoUrl) {
        mTeamLogoUrls.put(grouping, teamLogoUrl);
        add(grouping);
    }

    @Override
    public void clear() {
        // Cleared alongside the items so that logo URLs do not outlive the groupings they belong
        // to.
        mTeamLogoUrls.clear();
        super.clear();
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

    @Override
    public int getCount() {
        // The status takes precedence: even with groupings present, a loading or error state shows
        // exactly one row.
        return mStatus.isShown() ? 1 : super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mStatus.isShown() ? VIEW_TYPE_STATUS : VIEW_TYPE_GROUP;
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

        StatGroupView groupView = convertView != null ? (StatGroupView) convertView : new StatGroupView(getContext());
        StatGrouping grouping = getItem(position);
        // The URL is looked up by the grouping itself, so a grouping that reached the adapter
        // without addGrouping gets a null logo URL.
        groupView.setData(grouping, getContext().getString(R.string.stats_player_label), mTeamLogoUrls.get(grouping));
        return groupView;
    }
}
