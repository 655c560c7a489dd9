package com.elvaria.android.gameday.old_core.event.wrapper;

import android.content.Context;

import com.elvaria.android.gameday.old_core.event.view.state.IconType;
import com.elvaria.android.gameday.old_core.model.media.AssetLink;
import com.elvaria.android.gameday.old_core.model.news.Article;
import com.elvaria.android.gameday.old_core.model.news.ArticleType;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;
import com.elvaria.android.gameday.old_core.model.schedule.Participant;
import com.elvaria.android.gameday.old_core.model.schedule.Venue;
import com.elvaria.android.gameday.old_core.model.utils.SummaryText;

import java.util.List;

/**
 * Each implementation wraps one Event, which getEvent exposes and which may be null. The event
 * view groups read getEvent().getEventStatus() to pick their drawable state, so the wrapper, not
 * the view, decides how a status is shown. BaseballEventWrapper returns "" from getEventStatus
 * when no case applies, returns Unknown rather than null from getTeamInPossession, and always
 * returns as many totals as there are totals labels.
 */
public interface EventWrapper {
    /* *********************************************************************** */
 /*                      Wrapped-Object access (for Binding)                */
 /* *********************************************************************** */

    /**
     * Exposing the enclosed Event.
     */
    Event getEvent();


    /* *********************************************************************** */
 /*                      General EVENT-related values.                      */
 /* *********************************************************************** */

    /**
     * Gets the localized event name.
     */
    String getEventName(Context context);

    /**
     * Gets the localized event status. See
     * {@link com.elvaria.android.gameday.old_core.model.schedule.EventStatus EventStatus}
     */
    String getEventStatus(Context context);

    /**
     * Gets the localized event start date time.
     */
    String getEventDate(Context context);

    /**
     * Gets the localized event start date time and formats it.
     */
    String getEventDate(Context context, String format);

    /**
     * Gets the localized event start date time and formats it, falling back
     * to the given default when it is not available.
     */
    String getEventDate(Context context, String format, String defaultWhenNotAvailable);

    /**
     * Gets the Event-'TBA' value.
     */
    boolean isEventTBA();

    /**
     * Gets the game clock.
     */
    String getClock();

    /**
     * Gets the localized summary text for In progress state.
     */
    String getInProgressEventSummary(Context context);

    /**
     * Gets the localized summary text.
     */
    String getEventSummary(Context context);

    /**
     * Gets the localized description text.
     */
    String getEventDescription(Context context);

    /**
     * Gets the localized in progress summary for a participant.
     */
    SummaryText getInProgressParticipantSummary(Context context, EventTeamDesignator designator);

    /**
     * Gets the winner.
     */
    EventTeamDesignator getWinner(Context context);

    /**
     * Gets the game day icon url.
     *
     * @return url
     */
    String getEventIconUrl(Context context);

    /**
     * Gets the game day thumbnail url.
     *
     * @return url
     */
    String getEventThumbnailUrl(Context context);

    /**
     * Gets the localized call-to-action message.
     */
    String getCallToAction(Context context, boolean usePregameActualValues);

    /**
     * Gets an empty text, e.g. when there is nothing to show.
     */
    String getEmptyText(Context context);

    /**
     * Gets a default team logo resource id.
     */
    int getDefaultTeamLogoResourceId(Context context);


    /* *********************************************************************** */
 /*                      General EVENT details and extras.                  */
 /* *********************************************************************** */

    /**
     * Gets the related venue from the given venues.
     */
    Venue getVenueRelated(List<Venue> venues, String venueId, String displayName);

    /**
     * Gets the lat/lng of a venue by id and display name.
     */
    double[] getVenueRelatedLatLng(String venueId, String venueDisplayName);

    /**
     * Extracted first-party venue lat/lng when available.
     */
    double[] getVenueLatLng();

    /**
     * String representation of the first-party venue name.
     */
    String getVenueName();

    /**
     * String representation of the first-party venue location.
     */
    String getVenueLocation();

    /**
     * Returns true when state is in-progress.
     */
    boolean getIsInProgressState();

    /**
     * Returns true when state is pre-game.
     */
    boolean getIsPregameState();

    /**
     * Returns true when state is post-game.
     */
    boolean getIsPostgameState();

    /**
     * Returns true when a possession arrow is used.
     */
    boolean getUsesPossessionArrow(Context context);

    /**
     * Gets the timeouts for home and away teams.
     */
    int getTimeoutsHome(Context context);

    /**
     * Away counterpart of getTimeoutsHome. Together the two are expected to add up to
     * getTimeoutsTotal, so keep all three consistent when overriding one of them.
     */
    int getTimeoutsAway(Context context);

    /**
     * Gets the total for home and away timeouts.
     */
    int getTimeoutsTotal(Context context);

    /**
     * Gets a team-in-possession token. See
     * {@link com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator EventTeamDesignator}
     * .
     */
    EventTeamDesignator getTeamInPossession(final Context context);

    /**
     * Gets the TV stations flag.
     */
    boolean getHasTvStations();

    /**
     * Gets the TV stations.
     */
    String getTvStations();

    /**
     * Gets the external link flag.
     */
    boolean getHasExternalLink();

    /**
     * Gets the external {@link AssetLink}s.
     */
    List<AssetLink> getExternalLinks();

    /**
     * Gets the live stats flag.
     */
    boolean getHasLiveStats();

    /**
     * Gets the live video flag.
     */
    boolean getHasLiveVideoLinks();

    /**
     * Gets the list of live video asset links.
     */
    List<AssetLink> getLiveVideoLinks();


    /**
     * Gets the live audio flag.
     */
    boolean getHasLiveAudioLinks();

    /**
     * Gets the live audio {@link AssetLink}s.
     */
    List<AssetLink> getLiveAudioLinks();

    /**
     * Gets a flag which indicates if event is media type.
     */
    boolean getIsMediaEvent();

    /**
     * Returns true if the linescores are valid.
     */
    boolean getIsValidLineScores(final Context context);

    /**
     * Gets relevant linescore headers.
     */
    String[] getLineScoreLabels();

    /**
     * Gets relevant period label for current period.
     */
    String getPeriodLabel();

    /**
     * Gets linescore values for a participant, or for a
     * {@link com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator
     * EventTeamDesignator} token.
     */
    String[] getLinescoreForParticipant(final Context context, final Participant p);

    /**
     * Designator form of getLinescoreForParticipant. Its entries should line up with
     * getLineScoreLabels so that each value sits under its header.
     */
    String[] getLinescoreForDesignator(final Context context, EventTeamDesignator designator);

    /**
     * Gets ordered list of participants for contextual linescore display.
     */
    List<Participant> getOrderedParticipantsForLinescore(Context context);


    /* *********************************************************************** */
 /*                      Participant-related values.                        */
 /* *********************************************************************** */

    /**
     * String representation of the first-party home team name, regardless of
     * token.
     */
    String getHomeTeamName();

    /**
     * String representation of the first-party away team name, regardless of
     * token.
     */
    String getAwayTeamName();

    /**
     * String representation of the first-party home team alias, regardless of
     * token.
     */
    String getHomeTeamAlias();

    /**
     * String representation of the first-party away team alias, regardless of
     * token.
     */
    String getAwayTeamAlias();

    /**
     * String representation of the first-party home team name, referenced by
     * the token.
     */
    String getHomeTeamBestName(final Context context);

    /**
     * String representation of the first-party away team name, referenced by
     * the token.
     */
    String getAwayTeamBestName(final Context context);

    /**
     * String representation of the first-party team name, referenced by the
     * token. See
     * {@link com.elvaria.android.gameday.old_core.event.view.state.PrioritizedNameField
     * PrioritizedNameField}.
     */
    String getTeamBestName(Context context, EventTeamDesignator designator);

    /**
     * Abbreviation of the first-party home team.
     */
    String getHomeTeamAbbreviation(final Context context);

    /**
     * Abbreviation of the first-party away team.
     */
    String getAwayTeamAbbreviation(final Context context);

    /**
     * Gets the school name for a
     * {@link com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator
     * EventTeamDesignator} token.
     *
     * @param designator token for desired call reference.
     */
    String getSchoolNameForDesignator(EventTeamDesignator designator);

    /**
     * Gets the school abbreviation for a
     * {@link com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator
     * EventTeamDesignator} token.
     *
     * @param designator token for desired call reference.
     */
    String getSchoolAbbreviationForDesignator(EventTeamDesignator designator);

    /**
     * Gets the school alias for a
     * {@link com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator
     * EventTeamDesignator} token.
     */
    String getSchoolAliasForDesignator(EventTeamDesignator designator);

    /**
     * Gets the school national rank for a
     * {@link com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator
     * EventTeamDesignator} token.
     */
    int getSchoolNationalRankForDesignator(EventTeamDesignator designator);

    /**
     * Gets the school code for a
     * {@link com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator
     * EventTeamDesignator} token.
     */
    String getSchoolCodeForDesignator(EventTeamDesignator designator);

    /**
     * Gets the aggregated record for a
     * {@link com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator
     * EventTeamDesignator} token.
     */
    String getTeamRecordForDesignator(EventTeamDesignator designator);

    /**
     * Gets a binder compatible home team icon url.
     */
    String getHomeTeamLogoUrl(final Context context);

    /**
     * Gets a binder compatible home team icon url.
     *
     * @param iconType token (see iconType states for icon-generation details).
     */
    String getHomeTeamLogoUrl(final Context context, IconType iconType);

    /**
     * Gets a binder compatible away team icon url.
     */
    String getAwayTeamLogoUrl(final Context context);

    /**
     * Gets a binder compatible away team icon url.
     *
     * @param iconType token (see iconType states for icon-generation details).
     */
    String getAwayTeamLogoUrl(final Context context, IconType iconType);

    /**
     * Gets the scored points for the home and away teams.
     */
    String getHomeTeamScore(Context context);

    /**
     * Away counterpart of getHomeTeamScore. Scores are returned as strings, so callers display
     * them as they are and do no arithmetic on them.
     */
    String getAwayTeamScore(Context context);

    /**
     * Gets the aggregated record for the home and away teams.
     */
    String getHomeTeamRecord(Context context);

    /**
     * Away counterpart of getHomeTeamRecord. This is the same aggregated record that
     * getTeamRecordForDesignator gives for the Away token.
     */
    String getAwayTeamRecord(Context context);

    /* *********************************************************************** */
 /*                      General CONTENT.                                   */
 /* *********************************************************************** */

    /**
     * Gets the {@link Article} that matches the
     * {@link ArticleType} named parameter.
     *
     * @param type See
     *             {@link com.elvaria.android.gameday.old_core.model.news.ArticleType
     *             ArticleType}.
     */
    Article getArticleByType(ArticleType type);

    /**
     * Gets the home team participant.
     */
    Participant getHomeTeamParticipant();

    /**
     * Gets the away team participant.
     */
    Participant getAwayTeamParticipant();

    /**
     * Gets the boxscore totals labels.
     */
    String[] getBoxscoreTotalsLabels(Context context);

    /**
     * Gets the boxscore totals for a participant, matching
     * {@link #getBoxscoreTotalsLabels(Context)}.
     */
    String[] getBoxscoreTotalsForParticipant(final Context context, final Participant p);


    /**
     * Gets the best name for a participant.
     */
    String getBestNameForParticipant(final Context context, final Participant p);
}
