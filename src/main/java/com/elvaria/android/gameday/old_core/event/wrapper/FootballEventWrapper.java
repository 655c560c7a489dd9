package com.elvaria.android.gameday.old_core.event.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.schedule.EventStatus;
import com.elvaria.android.gameday.old_core.model.utils.OrdinalValueUtil;

/**
 * Wrapper class for football events
 */
public class FootballEventWrapper extends DefaultEventWrapper {

	public FootballEventWrapper(Event event) {
		super(event);
	}
	
	@Override
	public String getInProgressEventSummary(Context context) {
		// Everything but an in-progress event with details is left to the parent summary.
		if (null == mEvent || !EventStatus.IN_PROGRESS.equals(mEvent.getEventStatus()) || null == mEvent.getDetails()) {
			return super.getInProgressEventSummary(context);
		}
		
		StringBuilder sb = new StringBuilder();
		
		// The down-and-distance part is skipped when either value is missing or the down is "0". A
		// distance of "0" is shown as "inches". For example, down "3" with distance "0" gives the
		// ordinal of 3 followed by " & inches".
		if (!TextUtils.isEmpty(mEvent.getDetails().getDown())
				&& !TextUtils.isEmpty(mEvent.getDetails().getDistance())
				&& !"0".equals(mEvent.getDetails().getDown())) {
			String required = "0".equals(mEvent.getDetails().getDistance()) ? "inches" : mEvent.getDetails().getDistance();
			sb.append(OrdinalValueUtil.getOrdinalValue(mEvent.getDetails().getDown()))
				.append(" & ")
				.append(required);
		}
		if (!TextUtils.isEmpty(mEvent.getDetails().getYardline())) {
			String yardLineRaw = mEvent.getDetails().getYardline();
			String abbreviation;
			int yard = -1;
			// A value with a leading letter is treated as a side marker followed by yards. "V"
			// (visitor) counts from the far goal line, so "V20" becomes 80. If the yards fail to
			// parse, yard stays -1, and with "v" that becomes 101.
			if (!TextUtils.isDigitsOnly(yardLineRaw)) {
				abbreviation = yardLineRaw.substring(0, 1);
				try {
					yard = Integer.parseInt(yardLineRaw.substring(1, yardLineRaw.length()));
				} catch (NumberFormatException e) {
				}
				if (abbreviation.equalsIgnoreCase("v")) { // visitor side of the field
					yard = 100 - yard;
				}
			} else {
				try {
					yard = Integer.parseInt(yardLineRaw);
				} catch (NumberFormatException e) {
				}
			}
			// Yards past midfield are mirrored onto the away team's half, so 80 is shown as away
			// 20. An empty abbreviation falls back to the team alias.
			if (yard > 50) {
				abbreviation = getAwayTeamAbbreviation(context);
				if (TextUtils.isEmpty(abbreviation)) {
					abbreviation = getAwayTeamAlias();
				}
				yard = 100 - yard;
			} else {
				abbreviation = getHomeTeamAbbreviation(context);
				if (TextUtils.isEmpty(abbreviation)) {
					abbreviation = getHomeTeamAlias();
				}
			}
			
			if (sb.length() > 0) {
				sb.append(" ");
			}
			String yards = String.valueOf(yard);
			// A yard value of 0 is shown as "goal line" instead of a number.
			if (0 == yard || 100 == yard) {
				yards = "goal line";
			}
			if (!TextUtils.isEmpty(abbreviation)) {
				sb.append("at " + abbreviation + " " + yards);
			} else {
				sb.append("at " + yards);
			}
		}
		
		// Returns null rather than an empty string when neither part could be built.
		if (sb.length() > 0) {
			return sb.toString();
		} else {
			return null;
		}
	}
	
	@Override
	public boolean getUsesPossessionArrow(Context context) {
		return true;
	}
}
