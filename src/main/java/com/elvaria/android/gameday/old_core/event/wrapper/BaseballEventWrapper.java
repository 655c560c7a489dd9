/*
 * Adapts the default wrapper's event text for baseball. The status line combines inning half,
 * period and clock; boxscore totals are runs, hits and errors read from the event detail; and a -1
 * linescore cell is shown as X. getEventStatus calls getTeamInPossession to choose the Top or
 * Bottom prefix. That method resolves the side first from the possession token and then by
 * matching the teams' school codes. Methods that read the inherited mEvent treat a null event or
 * detail as missing data.
 */
package com.elvaria.android.gameday.old_core.event.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.util.SLUIDateUtil;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.schedule.EventDetail;
import com.elvaria.android.gameday.old_core.model.schedule.EventStatus;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;
import com.elvaria.android.gameday.old_core.model.schedule.Participant;
import com.elvaria.android.gameday.old_core.model.utils.OrdinalValueUtil;

/**
 * Event-Wrapper for Baseball;
 */
public class BaseballEventWrapper extends DefaultEventWrapper {
    private static final String PERIOD_LABEL_TOP = "Top";
    private static final String PERIOD_LABEL_BOTTOM = "Bottom";
    /**
     * Stands in for any R, H or E slot whose detail value is null, so the totals array always has
     * three entries.
     */
    private static final String DEFAULT_TEXT_FOR_MISSING_TOTAL = "\u2013";

    public BaseballEventWrapper(Event event) {
        super(event);
    }

    @Override
    public String getEventStatus(Context context) {
        // With no event, control falls through to the empty string at the end.
        if (mEvent != null) {
            EventStatus eventStatus = mEvent.getEventStatus();
            // FINAL and CANCELLED are decided before the date-time type, so they still show when
            // the type is empty or na.
            if (EventStatus.FINAL.equals(eventStatus)) {
                return context.getString(R.string.text_final);
            } else if (EventStatus.CANCELLED.equals(eventStatus)) {
                return context.getString(R.string.text_cancelled);
            }

            String localizedEventDate = mEvent.getEventDate();
            String dateTimeType = mEvent.getDateTimeType();
            // Only a date_time type with a non-null date counts as an accurate time. For example,
            // type "date_time" with a null date gives false, and the null-status branch then
            // returns empty text.
            boolean isTimeAcurate = "date_time".equalsIgnoreCase(dateTimeType) && localizedEventDate != null;
            // The date-time type is checked before the remaining statuses, so an empty, na, tba or
            // all_day type overrides scheduled and in-progress text.
            if (TextUtils.isEmpty(dateTimeType)) {
                return "";
            } else if ("na".equalsIgnoreCase(dateTimeType)
                    || "n/a".equalsIgnoreCase(dateTimeType)) {
                return "";
            } else if ("tba".equalsIgnoreCase(dateTimeType)) {
                return context.getString(R.string.text_tba);
            } else if ("all_day".equalsIgnoreCase(dateTimeType)) {
                return context.getString(R.string.text_all_day);
            } else if (EventStatus.CANCELLED.equals(eventStatus)) {
                return context.getString(R.string.text_cancelled);
            } else if (eventStatus == null) {
                return isTimeAcurate ? SLUIDateUtil.formatDateTimeToLocal(localizedEventDate, "h:mm a") : "";
            } else if (EventStatus.SCHEDULED.equals(eventStatus) || EventStatus.PRE_GAME.equals(eventStatus)) {
                // Scheduled or pregame games show the start time as h:mm a, or the pregame label
                // when no date is known.
                return localizedEventDate == null ? context.getString(R.string.text_pregame) : SLUIDateUtil.formatDateTimeToLocal(localizedEventDate, "h:mm a");
            } else if (EventStatus.IN_PROGRESS.equals(eventStatus) || EventStatus.POSTPONED.equals(eventStatus) || EventStatus.DELAYED.equals(eventStatus)) {
                if (mEvent.getDetails() != null) {
                    StringBuilder linescoreEventStatus = new StringBuilder();

                    //period label
                    String period = mEvent.getDetails().getPeriodLabel();
                    // A missing or "0" label falls back to the ordinal of the numeric period. If
                    // that is also empty or "0", no period text is added.
                    if (TextUtils.isEmpty(period) || "0".equals(period)) {
                        period = OrdinalValueUtil.getOrdinalValue(mEvent.getDetails().getPeriod());
                    }
                    if (!TextUtils.isEmpty(period) && !"0".equals(period)) {
                        linescoreEventStatus.append(period);
                    }

                    //clock
                    String summaryText = mEvent.getDetails().getClock();
                    if (!TextUtils.isEmpty(summaryText)) {
                        // The separator is added only when a period is already present, so a clock
                        // alone appears with no leading dash.
                        if (linescoreEventStatus.length() > 0) {
                            linescoreEventStatus.append(" - ");
                        }
                        linescoreEventStatus.append(summaryText);
                    }

                    summaryText = linescoreEventStatus.toString();
                    if (!TextUtils.isEmpty(summaryText)) {
                        // Example: with the away team in possession, label "7th" and clock "2
                        // Outs", the builder holds "7th - 2 Outs", gets "Top " prepended, and
                        // returns "TOP 7TH - 2 OUTS". An Unknown possession adds no prefix.
                        return linescoreEventStatus
                                .insert(0, getPeriodLabelPrefix(getTeamInPossession(context)))
                                .toString()
                                .toUpperCase();
                    } else if (localizedEventDate == null) {
                        // Reached only when neither period nor clock produced text. Without a
                        // date, the in-progress label replaces the time.
                        return context.getString(R.string.text_in_progress);
                    } else {
                        return SLUIDateUtil.formatDateTimeToLocal(localizedEventDate, "h:mm a");
                    }
                } else {
                    // Without detail data, only an accurate date_time start is shown, otherwise
                    // empty text.
                    return isTimeAcurate ? SLUIDateUtil.formatDateTimeToLocal(localizedEventDate, "h:mm a") : "";
                }
            }
        }

        // Any status not matched above ends here with empty text.
        return "";
    }

    /**
     * Maps the side in possession to the inning half: Away gives "Top ", Home gives "Bottom ", and
     * null or any other designator gives empty text. The trailing space separates the prefix from
     * the period.
     */
    private String getPeriodLabelPrefix(EventTeamDesignator teamDesignator) {
        String result = "";
        if (teamDesignator != null) {
            if (teamDesignator.equals(EventTeamDesignator.Home)) {
                result = PERIOD_LABEL_BOTTOM + " ";
            } else if (teamDesignator.equals(EventTeamDesignator.Away)) {
                result = PERIOD_LABEL_TOP + " ";
            }
        }
        return result;
    }

    @Override
    public EventTeamDesignator getTeamInPossession(Context context) {
        EventTeamDesignator designator;
        if (mEvent != null && mEvent.getDetails() != null) {
            EventStatus eventStatus = mEvent.getEventStatus();
            // Possession is reported only for in-progress, delayed or postponed games. Every other
            // status, and a missing event or detail, yields Unknown.
            if (EventStatus.IN_PROGRESS.equals(eventStatus)
                    || EventStatus.DELAYED.equals(eventStatus)
                    || EventStatus.POSTPONED.equals(eventStatus)) {
                String teamInPossession = mEvent.getDetails().getTeamInPossession();
                if (teamInPossession == null) {
                    designator = EventTeamDesignator.Unknown;
                } else {
                    designator = EventTeamDesignator.fromValue(teamInPossession);

                    // An unrecognized token is compared case-insensitively with both school codes.
                    // The home check runs last, so if both codes match, Home wins. For example,
                    // token "abc" with away code "ABC" gives Away.
                    if (designator.equals(EventTeamDesignator.Unknown)) {
                        if (getAwayTeamParticipant() != null && teamInPossession.equalsIgnoreCase(getAwayTeamParticipant().getSchoolCode())) {
                            designator = EventTeamDesignator.Away;
                        }

                        if (getHomeTeamParticipant() != null && teamInPossession.equalsIgnoreCase(getHomeTeamParticipant().getSchoolCode())) {
                            designator = EventTeamDesignator.Home;
                        }
                    }
                }
            } else {
                designator = EventTeamDesignator.Unknown;
            }
        } else {
            designator = EventTeamDesignator.Unknown;
        }

        return designator;
    }

    /*
        return R - H - E values
     */
    @Override
    public String[] getBoxscoreTotalsLabels(Context context) {
        // The order R, H, E must match the three slots returned by
        // getBoxscoreTotalsForParticipant.
        return new String[]{
                "R", "H", "E"};
    }

    @Override
    public String[] getBoxscoreTotalsForParticipant(Context context, final Participant p) {
        String R_total = null;
        String H_total = null;
        String E_total = null;

        if (p != null && mEvent != null && mEvent.getDetails() != null) {
            EventDetail details = mEvent.getDetails();
            // The participant's home-or-away token picks which detail fields to read. A null
            // participant or detail, or a token matching neither side, leaves all three null, so
            // every slot shows the placeholder.
            if (EventTeamDesignator.Away.equals(EventTeamDesignator.fromValue(p.getHomeOrAway()))) {
                R_total = details.getRunsAway();
                H_total = details.getHitsAway();
                E_total = details.getErrorsAway();
            } else if (EventTeamDesignator.Home.equals(EventTeamDesignator.fromValue(p.getHomeOrAway()))) {
                R_total = details.getRunsHome();
                H_total = details.getHitsHome();
                E_total = details.getErrorsHome();
            }
        }

        return new String[]{
                R_total != null ? R_total : DEFAULT_TEXT_FOR_MISSING_TOTAL,
                H_total != null ? H_total : DEFAULT_TEXT_FOR_MISSING_TOTAL,
                E_total != null ? E_total : DEFAULT_TEXT_FOR_MISSING_TOTAL,
        };
    }

    @Override
    protected String getLinescoreItemValue(String linescoreItemValue) {
        // A "-1" cell, ignoring surrounding whitespace, is shown as X, so " -1 " gives "X". Any
        // other value goes through the default formatting.
        return "-1".equalsIgnoreCase(linescoreItemValue.trim()) ? "X" : super.getLinescoreItemValue(linescoreItemValue);
    }
}
