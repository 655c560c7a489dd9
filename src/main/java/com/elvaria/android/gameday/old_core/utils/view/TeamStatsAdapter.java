/*
 * Feeds a list of team stats into non-clickable TeamStatsItem rows with alternating odd and even
 * backgrounds. Callers replace the whole list through setTeamStats, which triggers a single
 * refresh, and can hide all rows with setItemShown while keeping the data. Each background setter
 * also refreshes the list, so the change shows at once.
 */
package com.elvaria.android.gameday.old_core.utils.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.model.stats.TeamStat;

import java.util.List;

public class TeamStatsAdapter extends ArrayAdapter<TeamStat> {

	/**
	 * Resource ids here and below use 0 as unset. For each parity, a colour id above 0 wins over
	 * the drawable id.
	 */
	private int mOddRowDrawableResId;

	private int mEvenRowDrawableResId;

	private int mOddRowColorResId;

	private int mEvenRowColorResId;

	private boolean mItemShown = true;

	public TeamStatsAdapter(Context context) {
		super(context, R.layout.team_stat_view, R.id.team_stat_name);
	}

	/**
	 * secondTeamColor paints odd rows, which include the first row, and defaultColor paints even
	 * rows.
	 */
	public TeamStatsAdapter(Context context, int secondTeamColor, int defaultColor) {
		this(context);
		this.mOddRowColorResId = secondTeamColor;
		this.mEvenRowColorResId = defaultColor;
	}

	public void setEvenRowDrawableResId(int evenRowDrawableResId) {
		this.mEvenRowDrawableResId = evenRowDrawableResId;
		notifyDataSetChanged();
	}

	public void setOddRowDrawableResId(int oddRowDrawableResId) {
		this.mOddRowDrawableResId = oddRowDrawableResId;
		notifyDataSetChanged();
	}

	public void setEvenRowColorResId(int evenRowColorResId) {
		this.mEvenRowColorResId = evenRowColorResId;
		notifyDataSetChanged();
	}

	public void setOddRowColorResId(int oddRowColorResId) {
		this.mOddRowColorResId = oddRowColorResId;
		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		// No row can be clicked or selected.
		return false;
	}

	@Override
	public int getCount() {
		// Hiding reports zero rows but keeps the stored items for when the rows are shown again.
		return !mItemShown ? 0 : super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new TeamStatsItem(getContext());
		}

		TeamStatsItem item = (TeamStatsItem) convertView;
		TeamStat stat = getItem(position);
		item.setStat(stat);

		Resources res = getContext().getResources();
		// Parity counts from one: position 0 gives 1 % 2 = 1 and uses the odd settings, and
		// position 1 gives 0 and uses the even ones. If neither id is set, the background is not
		// touched, so a reused row keeps its previous one.
		if ((position + 1) % 2 == 0) {
			if (mEvenRowColorResId > 0)
				item.setBackgroundColor(ResourcesCompat.getColor(res, mEvenRowColorResId, null));
			else if (mEvenRowDrawableResId > 0)
				item.setBackgroundResource(mEvenRowDrawableResId);
		} else {
			if (mOddRowColorResId > 0)
				item.setBackgroundColor(ResourcesCompat.getColor(res, mOddRowColorResId, null));
			else if (mOddRowDrawableResId > 0)
				item.setBackgroundResource(mOddRowDrawableResId);
		}
		return convertView;
	}

	public void setTeamStats(List<TeamStat> teamStats) {
		// Turning automatic notification off stops clear and each add from refreshing the list,
		// which leaves one notify at the end.
		setNotifyOnChange(false);
		clear();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			addAll(teamStats);
		} else {
			for (TeamStat stat : teamStats) {
				add(stat);
			}
		}
		setNotifyOnChange(true);
		notifyDataSetChanged();
	}

	public void setItemShown(boolean itemShown) {
		if (itemShown != mItemShown) {
			this.mItemShown = itemShown;
			notifyDataSetChanged();
		}
	}
}
