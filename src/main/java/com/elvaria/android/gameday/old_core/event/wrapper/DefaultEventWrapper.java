/*
 * Wraps one schedule Event and turns its feed fields into display values: status and date text,
 * scores, team names and logos, venue, links, possession and linescores. Team lookups go through
 * getParticipant, which maps each participant's homeOrAway string to a designator. Clock, score,
 * period and timeouts come from the event's EventDetail. getEventDate's overloads funnel into
 * SLUIDateUtil, getLinescoreForParticipant sizes itself from getLineScoreLabels, and getWinner
 * parses the score getters. Sport wrappers override hooks such as getInProgressEventSummary and
 * getLinescoreItemValue.
 */
package com.elvaria.android.gameday.old_core.event.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.SLApplication;
import com.elvaria.android.gameday.old_core.application.util.SLUIDateUtil;
import com.elvaria.android.gameday.old_core.event.view.state.IconType;
import com.elvaria.android.gameday.old_core.media.util.AssetUtils;
import com.elvaria.android.gameday.old_core.media.util.filter.OoyalaVideoActivityFilter;
import com.elvaria.android.gameday.old_core.model.media.AssetLink;
import com.elvaria.android.gameday.old_core.model.media.Media;
import com.elvaria.android.gameday.old_core.model.news.Article;
import com.elvaria.android.gameday.old_core.model.news.ArticleType;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.schedule.EventDetail;
import com.elvaria.android.gameday.old_core.model.schedule.EventStatus;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;
import com.elvaria.android.gameday.old_core.model.schedule.Network;
import com.elvaria.android.gameday.old_core.model.schedule.Participant;
import com.elvaria.android.gameday.old_core.model.schedule.Venue;
import com.elvaria.android.gameday.old_core.model.utils.OrdinalValueUtil;
import com.elvaria.android.gameday.old_core.model.utils.SummaryText;

import java.util.ArrayList;
import java.util.List;

/**
 * Event-Wrapper for head-to-head events of any sport, and the base of the sport wrappers. Every
 * method accepts a null event and then returns an empty value (null, "", false, 0, Unknown).
 */
public class DefaultEventWrapper implements EventWrapper {
    /**
     * Used only by the start-time branch of getEventStatus; the date methods pass their own
     * formats.
     */
    private static final String TIME_FORMAT = SLUIDateUtil.HOUR_MINUTE_AM_PM_FORMAT;

    /**
     * Set once by the constructor and possibly null; subclasses read it directly.
     */
    protected Event mEvent;

    public DefaultEventWrapper(Event event) {
        mEvent = event;
    }

    @Override
    public Event getEvent() {
        return mEvent;
    }

    @Override
    public String getEventName(Context context) {
        return mEvent == null ? null : mEvent.getName();
    }

    /**
     * Final and cancelled win over everything. In progress (also delayed or postponed with details)
     * shows period and clock, e.g. "2ND - 10:21". Otherwise the local start time, or TBA / all day
     * / pregame when no exact time is known.
     */
    @Override
    public String getEventStatus(Context context) {
        if (mEvent == null) {
            return "";
        }
        EventStatus eventStatus = mEvent.getEventStatus();
        // Final and cancelled are tested before the in-progress branch, so a finished event never
        // shows a clock even if its details still hold one.
        if (EventStatus.FINAL.equals(eventStatus)) {
            return context.getString(R.string.text_final);
        } else if (EventStatus.CANCELLED.equals(eventStatus)) {
            return context.getString(R.string.text_cancelled);
        } else if (EventStatus.IN_PROGRESS.equals(eventStatus)
                || ((EventStatus.DELAYED.equals(eventStatus) || EventStatus.POSTPONED.equals(eventStatus)) && mEvent.getDetails() != null)) {
            StringBuilder status = new StringBuilder();
            String period = getPeriodLabel();
            // A period of "0" is skipped. For example, period "2nd" with clock "10:21" builds "2nd
            // - 10:21", upper-cased to "2ND - 10:21". No period with clock "5:00" gives "5:00",
            // and neither gives the in-progress text.
            if (!TextUtils.isEmpty(period) && !"0".equals(period)) {
                status.append(period);
            }
            String clock = getClock();
            if (!TextUtils.isEmpty(clock)) {
                if (status.length() > 0) {
                    status.append(" - ");
                }
                status.append(clock);
            }
            // toUpperCase uses the device's default locale.
            return status.length() > 0 ? status.toString().toUpperCase() : context.getString(R.string.text_in_progress);
        } else if ("tba".equalsIgnoreCase(mEvent.getDateTimeType())) {
            return context.getString(R.string.text_tba);
        } else if ("all_day".equalsIgnoreCase(mEvent.getDateTimeType())) {
            return context.getString(R.string.text_all_day);
        } else if (mEvent.getEventDate() == null) {
            return context.getString(R.string.text_pregame);
        }
        return SLUIDateUtil.formatDateTimeToLocal(mEvent.getEventDate(), TIME_FORMAT);
    }

    @Override
    public String getEventDate(Context context) {
        // By default a TBA event is shown with the day-month format without a time, and others
        // with hour and minute.
        return getEventDate(context, SLUIDateUtil.DAY_MONTH_HOUR_MINUTE_AM_PM_DATE_FORMAT, SLUIDateUtil.DAY_MONTH_DATE_FORMAT);
    }

    @Override
    public String getEventDate(Context context, String format) {
        return mEvent == null ? null : SLUIDateUtil.formatDateTimeToLocal(mEvent.getEventDate(), format);
    }

    /**
     * defaultWhenNotAvailable is the format used when the start time is not known (TBA).
     */
    @Override
    public String getEventDate(Context context, String format, String defaultWhenNotAvailable) {
        // This overload only picks the format; the two-argument overload converts mEvent's date to
        // local time with it.
        return getEventDate(context, isEventTBA() ? defaultWhenNotAvailable : format);
    }

    @Override
    public boolean isEventTBA() {
        return mEvent != null && "tba".equalsIgnoreCase(mEvent.getDateTimeType());
    }

    @Override
    public String getClock() {
        return (mEvent == null || mEvent.getDetails() == null) ? null : mEvent.getDetails().getClock();
    }

    /**
     * No sport-specific detail here; the sport wrappers add it.
     */
    @Override
    public String getInProgressEventSummary(Context context) {
        return null;
    }

    @Override
    public String getEventSummary(Context context) {
        // Only IN_PROGRESS counts here, unlike getEventStatus, which also treats delayed or
        // postponed events with details as in progress. In this base class the in-progress branch
        // yields null.
        return getIsInProgressState() ? getInProgressEventSummary(context) : getEventDescription(context);
    }

    @Override
    public String getEventDescription(Context context) {
        return mEvent == null ? null : mEvent.getDescription();
    }

    /**
     * Never null; its text is empty unless a sport wrapper fills it.
     */
    @Override
    public SummaryText getInProgressParticipantSummary(Context context, EventTeamDesignator designator) {
        return new SummaryText();
    }

    /**
     * The team with more points once the event is final; Unknown before that or on a tie.
     */
    @Override
    public EventTeamDesignator getWinner(Context context) {
        if (mEvent != null && EventStatus.FINAL.equals(mEvent.getEventStatus())) {
            // Scores are parsed with -1 as the default, so a missing or non-numeric score leaves
            // Unknown; home "21" and away "17" give Home.
            int home = parseInt(getHomeTeamScore(context), -1);
            int away = parseInt(getAwayTeamScore(context), -1);
            if (home >= 0 && away >= 0 && home != away) {
                return home > away ? EventTeamDesignator.Home : EventTeamDesignator.Away;
            }
        }
        return EventTeamDesignator.Unknown;
    }

    /**
     * The sport icon from the "sportIcon" feed of the app config, for the event's sport.
     */
    @Override
    public String getEventIconUrl(Context context) {
        if (mEvent == null || TextUtils.isEmpty(mEvent.getSportCode())) {
            return null;
        }
        // The application context must be an SLApplication, otherwise the cast throws.
        return ((SLApplication) context.getApplicationContext()).getAppState().getAppConfigManager()
                .getFeedUrlBySectionId("sportIcon", "sportCode", mEvent.getSportCode());
    }

    @Override
    public String getEventThumbnailUrl(Context context) {
        return getHomeTeamLogoUrl(context);
    }

    /**
     * "Watch Live" or "Listen Live" while the event's live media is broadcasting, else null.
     */
    @Override
    public String getCallToAction(Context context, boolean usePregameActualValues) {
        if (mEvent == null) {
            return null;
        }
        // Only the primary live media passing the video-activity filter is considered.
        Media media = AssetUtils.getPrimaryLiveMediaAssetByFilter(mEvent.getAssets(), new OoyalaVideoActivityFilter());
        if (!AssetUtils.isBroadcastingMediaAsset(media)) {
            return null;
        }
        // A media type of "audio", in any case, gives the listen text; every other type gives the
        // watch text.
        return context.getString("audio".equalsIgnoreCase(media.getType()) ? R.string.text_cta_listen_live : R.string.text_cta_watch_live);
    }

    @Override
    public String getEmptyText(Context context) {
        return context.getString(R.string.text_no_data_available_error);
    }

    /**
     * No bundled team logo; 0 means none.
     */
    @Override
    public int getDefaultTeamLogoResourceId(Context context) {
        return 0;
    }

    /**
     * The venue with the given id, else the first one whose display name or name equals displayName
     * ignoring case.
     */
    @Override
    public Venue getVenueRelated(List<Venue> venues, String venueId, String displayName) {
        if (venues == null) {
            return null;
        }
        // The whole list is searched by id before any name is compared, so an id match wins even
        // when a name match comes earlier. With [A named "Field", B with id "7"], id "7" and name
        // "Field" give B. Null venues and null keys never match.
        for (Venue venue : venues) {
            if (venue != null && venueId != null && venueId.equals(venue.getId())) {
                return venue;
            }
        }
        for (Venue venue : venues) {
            if (venue != null && displayName != null
                    && (displayName.equalsIgnoreCase(venue.getDisplayName()) || displayName.equalsIgnoreCase(venue.getName()))) {
                return venue;
            }
        }
        return null;
    }

    @Override
    public double[] getVenueRelatedLatLng(String venueId, String venueDisplayName) {
        if (mEvent == null || mEvent.getVenue() == null) {
            return null;
        }
        // Searches the venues related to the event's venue, not that venue itself.
        return getLatLng(getVenueRelated(mEvent.getVenue().getRelated(), venueId, venueDisplayName));
    }

    @Override
    public double[] getVenueLatLng() {
        return mEvent == null ? null : getLatLng(mEvent.getVenue());
    }

    @Override
    public String getVenueName() {
        return (mEvent == null || mEvent.getVenue() == null) ? null : mEvent.getVenue().getName();
    }

    /**
     * "City, State", or the city alone.
     */
    @Override
    public String getVenueLocation() {
        // A state without a city yields null.
        if (mEvent == null || mEvent.getVenue() == null || TextUtils.isEmpty(mEvent.getVenue().getCity())) {
            return null;
        }
        Venue venue = mEvent.getVenue();
        return TextUtils.isEmpty(venue.getState()) ? venue.getCity() : venue.getCity() + ", " + venue.getState();
    }

    @Override
    public boolean getIsInProgressState() {
        return mEvent != null && EventStatus.IN_PROGRESS.equals(mEvent.getEventStatus());
    }

    /**
     * An event without a status counts as not started.
     */
    @Override
    public boolean getIsPregameState() {
        if (mEvent == null) {
            return false;
        }
        EventStatus eventStatus = mEvent.getEventStatus();
        return eventStatus == null || EventStatus.SCHEDULED.equals(eventStatus) || EventStatus.PRE_GAME.equals(eventStatus);
    }

    @Override
    public boolean getIsPostgameState() {
        // Cancelled counts as postgame, like final.
        return mEvent != null && (EventStatus.FINAL.equals(mEvent.getEventStatus()) || EventStatus.CANCELLED.equals(mEvent.getEventStatus()));
    }

    @Override
    public boolean getUsesPossessionArrow(Context context) {
        return false;
    }

    @Override
    public int getTimeoutsHome(Context context) {
        // Missing or non-numeric counts give 0, and getTimeoutsTotal adds both sides after that
        // fallback.
        return (mEvent == null || mEvent.getDetails() == null) ? 0 : parseInt(mEvent.getDetails().getTimeoutsHome(), 0);
    }

    @Override
    public int getTimeoutsAway(Context context) {
        return (mEvent == null || mEvent.getDetails() == null) ? 0 : parseInt(mEvent.getDetails().getTimeoutsAway(), 0);
    }

    @Override
    public int getTimeoutsTotal(Context context) {
        return getTimeoutsHome(context) + getTimeoutsAway(context);
    }

    /**
     * While in progress: the designator token in the details, or the side whose school code it
     * names. Otherwise Unknown, never null.
     */
    @Override
    public EventTeamDesignator getTeamInPossession(Context context) {
        // getIsInProgressState is true only with a non-null mEvent, so the later mEvent calls are
        // covered.
        if (!getIsInProgressState() || mEvent.getDetails() == null || mEvent.getDetails().getTeamInPossession() == null) {
            return EventTeamDesignator.Unknown;
        }
        String teamInPossession = mEvent.getDetails().getTeamInPossession();
        // The token is first read as a designator value; only if that gives Unknown is it
        // compared, ignoring case, with each team's school code.
        EventTeamDesignator designator = EventTeamDesignator.fromValue(teamInPossession);
        if (EventTeamDesignator.Unknown.equals(designator)) {
            if (getAwayTeamParticipant() != null && teamInPossession.equalsIgnoreCase(getAwayTeamParticipant().getSchoolCode())) {
                designator = EventTeamDesignator.Away;
            }
            // Home is checked after away, so if both teams have the same code Home wins; no match
            // leaves Unknown.
            if (getHomeTeamParticipant() != null && teamInPossession.equalsIgnoreCase(getHomeTeamParticipant().getSchoolCode())) {
                designator = EventTeamDesignator.Home;
            }
        }
        return designator;
    }

    @Override
    public boolean getHasTvStations() {
        // True exactly when getTvStations returns non-null, since that never returns an empty
        // string.
        return !TextUtils.isEmpty(getTvStations());
    }

    /**
     * The network names joined by ", ", or null when there are none.
     */
    @Override
    public String getTvStations() {
        if (mEvent == null || mEvent.getNetworks() == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (Network network : mEvent.getNetworks()) {
            // Null networks and empty names are skipped: names "A", null and "B" give "A, B".
            if (network != null && !TextUtils.isEmpty(network.getName())) {
                names.add(network.getName());
            }
        }
        return names.isEmpty() ? null : TextUtils.join(", ", names);
    }

    @Override
    public boolean getHasExternalLink() {
        // External links are all asset links; the live video and audio getters pass a link-type
        // filter instead.
        return hasItems(getExternalLinks());
    }

    @Override
    public List<AssetLink> getExternalLinks() {
        return mEvent == null ? null : AssetUtils.getAssetLinks(mEvent.getAssets());
    }

    @Override
    public boolean getHasLiveStats() {
        // Any non-empty stats collection counts, whatever the event status.
        return mEvent != null && mEvent.getStats() != null && !mEvent.getStats().isEmpty();
    }

    @Override
    public boolean getHasLiveVideoLinks() {
        return hasItems(getLiveVideoLinks());
    }

    @Override
    public List<AssetLink> getLiveVideoLinks() {
        return mEvent == null ? null : AssetUtils.getAssetLinks(mEvent.getAssets(), AssetUtils.LIVE_VIDEO_LINK);
    }

    @Override
    public boolean getHasLiveAudioLinks() {
        return hasItems(getLiveAudioLinks());
    }

    @Override
    public List<AssetLink> getLiveAudioLinks() {
        return mEvent == null ? null : AssetUtils.getAssetLinks(mEvent.getAssets(), AssetUtils.LIVE_AUDIO_LINK);
    }

    @Override
    public boolean getIsMediaEvent() {
        return mEvent != null && mEvent.getSubTypes() != null
                && mEvent.getSubTypes().contains(EventWrapperFactory.SUBTYPE_MEDIA_EVENT);
    }

    @Override
    public boolean getIsValidLineScores(Context context) {
        // Both teams must be present, but linescores on one of them are enough.
        return getHomeTeamParticipant() != null && getAwayTeamParticipant() != null
                && (hasItems(getHomeTeamParticipant().getLinescores()) || hasItems(getAwayTeamParticipant().getLinescores()));
    }

    /**
     * "1", "2", ... up to the longest linescore of the two teams.
     */
    @Override
    public String[] getLineScoreLabels() {
        int periods = 0;
        // Passes a null context; the base ordering ignores it, but an override receives null. With
        // 4 away periods and 5 home periods the labels are "1" to "5"; with no linescores the
        // array is empty.
        for (Participant participant : getOrderedParticipantsForLinescore(null)) {
            if (participant.getLinescores() != null) {
                periods = Math.max(periods, participant.getLinescores().size());
            }
        }
        String[] labels = new String[periods];
        for (int i = 0; i < periods; i++) {
            labels[i] = String.valueOf(i + 1);
        }
        return labels;
    }

    /**
     * The period label of the details, else the ordinal of the period number ("2nd").
     */
    @Override
    public String getPeriodLabel() {
        if (mEvent == null || mEvent.getDetails() == null) {
            return null;
        }
        EventDetail details = mEvent.getDetails();
        // Falls back to the ordinal of the numeric period when the label is empty or "0".
        return TextUtils.isEmpty(details.getPeriodLabel()) || "0".equals(details.getPeriodLabel())
                ? OrdinalValueUtil.getOrdinalValue(details.getPeriod()) : details.getPeriodLabel();
    }

    /**
     * One value per linescore label; periods not played yet are "".
     */
    @Override
    public String[] getLinescoreForParticipant(Context context, Participant p) {
        if (p == null) {
            return null;
        }
        // The array is sized from getLineScoreLabels so every team gets one cell per label. With 5
        // labels and 4 home values, the fifth home cell is "". Null entries also become "" and
        // never reach getLinescoreItemValue.
        String[] linescore = new String[getLineScoreLabels().length];
        for (int i = 0; i < linescore.length; i++) {
            String value = (p.getLinescores() != null && i < p.getLinescores().size()) ? p.getLinescores().get(i) : null;
            linescore[i] = value == null ? "" : getLinescoreItemValue(value);
        }
        return linescore;
    }

    /**
     * How one linescore value is shown; the sport wrappers may replace special values.
     */
    protected String getLinescoreItemValue(String linescoreItemValue) {
        // The base returns the value unchanged.
        return linescoreItemValue;
    }

    @Override
    public String[] getLinescoreForDesignator(Context context, EventTeamDesignator designator) {
        return getLinescoreForParticipant(context, getParticipant(designator));
    }

    /**
     * Away first, then home, as a box score lists them.
     */
    @Override
    public List<Participant> getOrderedParticipantsForLinescore(Context context) {
        List<Participant> participants = new ArrayList<>();
        // This order also sets which team's row comes first under the linescore labels.
        if (getAwayTeamParticipant() != null) {
            participants.add(getAwayTeamParticipant());
        }
        if (getHomeTeamParticipant() != null) {
            participants.add(getHomeTeamParticipant());
        }
        return participants;
    }

    @Override
    public String getHomeTeamName() {
        return getSchoolNameForDesignator(EventTeamDesignator.Home);
    }

    @Override
    public String getAwayTeamName() {
        return getSchoolNameForDesignator(EventTeamDesignator.Away);
    }

    @Override
    public String getHomeTeamAlias() {
        return getSchoolAliasForDesignator(EventTeamDesignator.Home);
    }

    @Override
    public String getAwayTeamAlias() {
        return getSchoolAliasForDesignator(EventTeamDesignator.Away);
    }

    @Override
    public String getHomeTeamBestName(Context context) {
        return getTeamBestName(context, EventTeamDesignator.Home);
    }

    @Override
    public String getAwayTeamBestName(Context context) {
        return getTeamBestName(context, EventTeamDesignator.Away);
    }

    @Override
    public String getTeamBestName(Context context, EventTeamDesignator designator) {
        // A missing participant yields null, as getBestNameForParticipant does when every name is
        // empty.
        return getBestNameForParticipant(context, getParticipant(designator));
    }

    @Override
    public String getHomeTeamAbbreviation(Context context) {
        return getSchoolAbbreviationForDesignator(EventTeamDesignator.Home);
    }

    @Override
    public String getAwayTeamAbbreviation(Context context) {
        return getSchoolAbbreviationForDesignator(EventTeamDesignator.Away);
    }

    @Override
    public String getSchoolNameForDesignator(EventTeamDesignator designator) {
        Participant participant = getParticipant(designator);
        return participant == null ? null : participant.getSchoolName();
    }

    @Override
    public String getSchoolAbbreviationForDesignator(EventTeamDesignator designator) {
        Participant participant = getParticipant(designator);
        return participant == null ? null : participant.getSchoolAbbreviation();
    }

    @Override
    public String getSchoolAliasForDesignator(EventTeamDesignator designator) {
        Participant participant = getParticipant(designator);
        return participant == null ? null : participant.getSchoolAlias();
    }

    /**
     * -1 when the team is unranked or unknown.
     */
    @Override
    public int getSchoolNationalRankForDesignator(EventTeamDesignator designator) {
        Participant participant = getParticipant(designator);
        // The rank string is trimmed and parsed; anything that is not an integer gives -1.
        return participant == null ? -1 : parseInt(participant.getNationalRank(), -1);
    }

    @Override
    public String getSchoolCodeForDesignator(EventTeamDesignator designator) {
        Participant participant = getParticipant(designator);
        return participant == null ? null : participant.getSchoolCode();
    }

    @Override
    public String getTeamRecordForDesignator(EventTeamDesignator designator) {
        Participant participant = getParticipant(designator);
        return participant == null ? null : participant.getRecord();
    }

    @Override
    public String getHomeTeamLogoUrl(Context context) {
        return getHomeTeamLogoUrl(context, IconType.NORMAL);
    }

    @Override
    public String getHomeTeamLogoUrl(Context context, IconType iconType) {
        return getLogoUrl(getHomeTeamParticipant(), iconType);
    }

    @Override
    public String getAwayTeamLogoUrl(Context context) {
        return getAwayTeamLogoUrl(context, IconType.NORMAL);
    }

    @Override
    public String getAwayTeamLogoUrl(Context context, IconType iconType) {
        return getLogoUrl(getAwayTeamParticipant(), iconType);
    }

    @Override
    public String getHomeTeamScore(Context context) {
        return (mEvent == null || mEvent.getDetails() == null) ? null : mEvent.getDetails().getScoreHome();
    }

    @Override
    public String getAwayTeamScore(Context context) {
        return (mEvent == null || mEvent.getDetails() == null) ? null : mEvent.getDetails().getScoreAway();
    }

    @Override
    public String getHomeTeamRecord(Context context) {
        return getTeamRecordForDesignator(EventTeamDesignator.Home);
    }

    @Override
    public String getAwayTeamRecord(Context context) {
        return getTeamRecordForDesignator(EventTeamDesignator.Away);
    }

    @Override
    public Article getArticleByType(ArticleType type) {
        if (mEvent != null && mEvent.getArticles() != null) {
            for (Article article : mEvent.getArticles()) {
                // The first article of the requested type wins; a null type matches nothing.
                if (article != null && type != null && type.equals(article.getArticleType())) {
                    return article;
                }
            }
        }
        return null;
    }

    @Override
    public Participant getHomeTeamParticipant() {
        return getParticipant(EventTeamDesignator.Home);
    }

    @Override
    public Participant getAwayTeamParticipant() {
        return getParticipant(EventTeamDesignator.Away);
    }

    /**
     * A single total column, the points.
     */
    @Override
    public String[] getBoxscoreTotalsLabels(Context context) {
        // One label, so the totals array always has one element to match
        // getBoxscoreTotalsForParticipant.
        return new String[]{"T"};
    }

    @Override
    public String[] getBoxscoreTotalsForParticipant(Context context, Participant p) {
        if (p == null) {
            return null;
        }
        // The total is the event's detail score for the participant's side, not a value on the
        // participant; a side that is neither home nor away gives "".
        EventTeamDesignator designator = EventTeamDesignator.fromValue(p.getHomeOrAway());
        String total = EventTeamDesignator.Home.equals(designator) ? getHomeTeamScore(context)
                : EventTeamDesignator.Away.equals(designator) ? getAwayTeamScore(context) : null;
        return new String[]{total == null ? "" : total};
    }

    /**
     * The first non-empty of alias, name, abbreviation and school code.
     */
    @Override
    public String getBestNameForParticipant(Context context, Participant p) {
        if (p == null) {
            return null;
        }
        for (String name : new String[]{p.getSchoolAlias(), p.getSchoolName(), p.getSchoolAbbreviation(), p.getSchoolCode()}) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return null;
    }

    /**
     * The participant whose homeOrAway names the designator, or null.
     */
    protected Participant getParticipant(EventTeamDesignator designator) {
        // Unknown is rejected here, so participants whose homeOrAway maps to Unknown are never
        // returned for any designator.
        if (mEvent == null || mEvent.getParticipants() == null || designator == null
                || EventTeamDesignator.Unknown.equals(designator)) {
            return null;
        }
        for (Participant participant : mEvent.getParticipants()) {
            // If the feed lists two participants for one side, the first wins.
            if (participant != null && designator.equals(EventTeamDesignator.fromValue(participant.getHomeOrAway()))) {
                return participant;
            }
        }
        return null;
    }

    private String getLogoUrl(Participant participant, IconType iconType) {
        if (participant == null) {
            return null;
        }
        // Light and dark variants fall back to the plain logo when empty; NORMAL and any other
        // type use the plain logo directly.
        String url = IconType.LIGHT.equals(iconType) ? participant.getLogoUrlLight()
                : IconType.DARK.equals(iconType) ? participant.getLogoUrlDark() : null;
        return TextUtils.isEmpty(url) ? participant.getLogoUrl() : url;
    }

    private double[] getLatLng(Venue venue) {
        if (venue == null || TextUtils.isEmpty(venue.getLatitude()) || TextUtils.isEmpty(venue.getLongitude())) {
            return null;
        }
        try {
            // The result is latitude then longitude; a value that does not parse as a number
            // yields null instead of an exception.
            return new double[]{Double.parseDouble(venue.getLatitude()), Double.parseDouble(venue.getLongitude())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean hasItems(List<?> list) {
        // Null and empty lists both count as having no items.
        return list != null && !list.isEmpty();
    }

    private static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // The value is trimmed first, so " 12 " parses as 12; "12.5" or a value beyond the int
            // range gives the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
