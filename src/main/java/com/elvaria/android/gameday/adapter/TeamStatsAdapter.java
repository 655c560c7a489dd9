package com.elvaria.android.gameday.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.model.SchoolColors;
import com.elvaria.android.gameday.old_core.event.view.StatBarChartView;
import com.elvaria.android.gameday.old_core.model.stats.TeamStat;
import com.squareup.picasso.Picasso;

import java.util.Comparator;
import java.util.List;

/**
 * Team stats of the Game Center and schedule detail tabs, on the team-stat rows of the base
 * adapter: a header with both team logos and an optional date and venue caption, a label above
 * each stat category, and, when charts are on, a split bar under each "bar" stat. While loading
 * or in error (before the game: "not yet") one status row stands in for the stats.
 */
public class TeamStatsAdapter extends com.elvaria.android.gameday.old_core.utils.view.TeamStatsAdapter {
    private static final int VIEW_TYPE_STAT = 0;
    private static final int VIEW_TYPE_STATUS = 1;
    private static final String CHART_TYPE_BAR = "bar";

    private final boolean mShowCharts;
    private final StatusRow mStatus = new StatusRow(R.string.stats_pregame, R.string.stats_not_available);
    private String mAwaySchoolCode;
    private String mHomeSchoolCode;
    private String mAwayLogoUrl;
    private String mHomeLogoUrl;
    private String mDateAndVenue;

    public TeamStatsAdapter(Context context) {
        this(context, false);
    }

    public TeamStatsAdapter(Context context, boolean showCharts) {
        super(context);
        mShowCharts = showCharts;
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

    /**
     * A null list just empties the adapter.
     */
    @Override
    public void setTeamStats(List<TeamStat> teamStats) {
        if (teamStats == null) {
            clear();
        } else {
            super.setTeamStats(teamStats);
        }
    }

    public void setSchoolCodes(String awaySchoolCode, String homeSchoolCode) {
        mAwaySchoolCode = awaySchoolCode;
        mHomeSchoolCode = homeSchoolCode;
    }

    /**
     * The rows look the same for every sport.
     */
    public void setSportCode(String sportCode) {
    }

    public void setTeamIcons(String awayLogoUrl, String homeLogoUrl) {
        mAwayLogoUrl = awayLogoUrl;
        mHomeLogoUrl = homeLogoUrl;
    }

    /**
     * School colours carry no colour values yet, so the bars keep the away and home colours of
     * the resources.
     */
    public void setSchoolColors(SchoolColors schoolColors) {
    }

    public void setDateAndVenue(String dateAndVenue) {
        mDateAndVenue = dateAndVenue;
    }

    /**
     * Orders the rows by category priority, then by priority (numbers; missing ones last), so
     * each category's rows follow its label.
     */
    public void groupStats() {
        sort(new Comparator<TeamStat>() {
            @Override
            public int compare(TeamStat a, TeamStat b) {
                int byCategory = Integer.compare(toInt(a.parentPriority), toInt(b.parentPriority));
                return byCategory != 0 ? byCategory : Integer.compare(toInt(a.priority), toInt(b.priority));
            }
        });
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return Integer.MAX_VALUE;
        }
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
        return mStatus.isShown() ? VIEW_TYPE_STATUS : VIEW_TYPE_STAT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mStatus.isShown()) {
            return mStatus.getView(getContext(), convertView, parent);
        }

        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.view_team_stats_row, parent, false);
        TeamStat stat = getItem(position);
        bindHeader(row, position);

        TextView groupLabel = (TextView) row.findViewById(R.id.team_stats_group_label);
        boolean startsGroup = position == 0 || !TextUtils.equals(stat.category, getItem(position - 1).category);
        groupLabel.setText(stat.parentLabel);
        groupLabel.setVisibility(startsGroup && !TextUtils.isEmpty(stat.parentLabel) ? View.VISIBLE : View.GONE);

        ViewGroup itemContainer = (ViewGroup) row.findViewById(R.id.team_stats_item_container);
        View item = super.getView(position, itemContainer.getChildAt(0), itemContainer);
        if (item.getParent() == null) {
            itemContainer.addView(item);
        }

        StatBarChartView chart = (StatBarChartView) row.findViewById(R.id.team_stats_bar_chart);
        if (mShowCharts && CHART_TYPE_BAR.equalsIgnoreCase(stat.chartType)) {
            chart.setStats(stat);
            chart.setSchoolCodes(mAwaySchoolCode, mHomeSchoolCode, getContext().getString(R.string.school_code));
            chart.setColors(ResourcesCompat.getColor(getContext().getResources(), R.color.team_stats_bar_text, null),
                    ResourcesCompat.getColor(getContext().getResources(), R.color.team_stats_home_bar, null),
                    ResourcesCompat.getColor(getContext().getResources(), R.color.team_stats_away_bar, null));
            // The chart hides itself after a row without values, so each bind shows it again.
            chart.setVisibility(View.VISIBLE);
            chart.invalidate();
        } else {
            chart.setVisibility(View.GONE);
        }
        return row;
    }

    private void bindHeader(View row, int position) {
        View header = row.findViewById(R.id.team_stats_header);
        boolean hasHeader = !TextUtils.isEmpty(mAwayLogoUrl) || !TextUtils.isEmpty(mHomeLogoUrl)
                || !TextUtils.isEmpty(mDateAndVenue);
        if (position != 0 || !hasHeader) {
            header.setVisibility(View.GONE);
            return;
        }
        header.setVisibility(View.VISIBLE);
        TextView caption = (TextView) row.findViewById(R.id.team_stats_date_venue);
        caption.setText(mDateAndVenue);
        loadLogo(mAwayLogoUrl, (ImageView) row.findViewById(R.id.team_stats_away_logo));
        loadLogo(mHomeLogoUrl, (ImageView) row.findViewById(R.id.team_stats_home_logo));
    }

    private void loadLogo(String url, ImageView logo) {
        if (TextUtils.isEmpty(url)) {
            logo.setImageDrawable(null);
        } else {
            Picasso.with(getContext()).load(url).into(logo);
        }
    }
}
