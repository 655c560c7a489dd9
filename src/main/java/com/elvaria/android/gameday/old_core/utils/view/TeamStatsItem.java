/*
 * Row view that shows a stat name beside away and home values, as used by TeamStatsAdapter. The
 * constructor resolves colours, text sizes and bold flags from styled attributes over resource
 * defaults. It then inflates the row layout into this frame and applies the styling to its three
 * text views. setStat fills those views and hides any whose value is empty.
 */
package com.elvaria.android.gameday.old_core.utils.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.model.stats.TeamStat;

public class TeamStatsItem extends FrameLayout {
	/**
	 * These three fields stay null when the view is built in the layout editor, because nothing is
	 * inflated there.
	 */
	private TextView homeStatTextView;
	private TextView awayStatTextView;
	private TextView statNameView;

	public TeamStatsItem(Context context) {
		this(context, null);
	}

	public TeamStatsItem(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.teamStatViewStyle);
	}

	public TeamStatsItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		if (!isInEditMode()) {
			Resources res = getResources();
			int defaultTeamNameTextColor = ContextCompat.getColor(context, R.color.team_stat_view_default_team_name_text_color);
			int defaultStatTextColor = ContextCompat.getColor(context, R.color.team_stat_view_default_stat_text_color);
			float defaultTeamNameTextSize = res.getDimension(R.dimen.team_stat_view_default_team_name_text_size);
			float defaultStatTextSize = res.getDimension(R.dimen.team_stat_view_default_stat_text_size);

			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TeamStatViewStyle, defStyleAttr, 0);

			// Unset colours and sizes fall back to the default resources read above.
			int teamNameTextColor = a.getColor(R.styleable.TeamStatViewStyle_teamNameTextColor, defaultTeamNameTextColor);
			int statTextColor = a.getColor(R.styleable.TeamStatViewStyle_teamStatTextColor, defaultStatTextColor);
			// getDimension returns pixels, which is why the sizes below are applied with
			// COMPLEX_UNIT_PX rather than as scaled units.
			float teamNameTextSize = a.getDimension(R.styleable.TeamStatViewStyle_teamNameTextSize, defaultTeamNameTextSize);
			float statTextSize = a.getDimension(R.styleable.TeamStatViewStyle_teamStatTextSize, defaultStatTextSize);
			boolean teamNameTextStyleBold = a.getBoolean(R.styleable.TeamStatViewStyle_teamNameBold, false);
			boolean teamStatTextStyleBold = a.getBoolean(R.styleable.TeamStatViewStyle_teamStatBold, false);

			a.recycle();

			// Inflating with this view as root attaches the layout's children directly under this
			// frame, so the findViewById calls below can find them.
			LayoutInflater.from(context).inflate(R.layout.team_stat_view, this);

			statNameView = ((TextView) findViewById(R.id.team_stat_name));
			awayStatTextView = ((TextView) findViewById(R.id.away_team_stat));
			homeStatTextView = ((TextView) findViewById(R.id.home_team_stat));

			statNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, teamNameTextSize);
			statNameView.setTextColor(teamNameTextColor);

			awayStatTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, statTextSize);
			homeStatTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, statTextSize);

			awayStatTextView.setTextColor(statTextColor);
			homeStatTextView.setTextColor(statTextColor);

			if (teamStatTextStyleBold) {
				// Passing the current typeface keeps its family and adds only the bold style.
				awayStatTextView.setTypeface(awayStatTextView.getTypeface(), Typeface.BOLD);
				homeStatTextView.setTypeface(homeStatTextView.getTypeface(), Typeface.BOLD);
			}
			if (teamNameTextStyleBold) {
				statNameView.setTypeface(statNameView.getTypeface(), Typeface.BOLD);
			}
		}
	}

	/**
	 * stat must be non-null. Each of its three strings is handled separately, so one empty value
	 * hides only its own view.
	 */
	public void setStat(TeamStat stat) {
		setViewText(stat.title, statNameView);
		setViewText(stat.awayTeamStat, awayStatTextView);
		setViewText(stat.homeTeamStat, homeStatTextView);
	}

	private void setViewText(String text, TextView textView) {
		if (!TextUtils.isEmpty(text)) {
			textView.setText(text);
			// Visibility is restored explicitly because a reused row may have had this view hidden
			// by an earlier stat.
			textView.setVisibility(VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden view takes no space in the row.
			textView.setVisibility(GONE);
		}
	}
}
