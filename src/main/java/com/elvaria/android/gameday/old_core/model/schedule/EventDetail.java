/*
 * Read-only holder for the live state of one game: score, period, clock, possession and timeouts
 * for every sport, plus separate football, basketball and baseball groups. Every field is private
 * and has a getter but no setter, and there is no constructor logic, so values can only be filled
 * reflectively. Each getter returns the stored value unchanged, including null.
 */
package com.elvaria.android.gameday.old_core.model.schedule;

/**
 * Live game details of an event. Values are strings as the feed sends them; the bonus flags stay
 * null when the feed leaves them out.
 */
public class EventDetail {

    /**
     * Scores stay as text, so callers that compare or add them must parse them and handle null or
     * non-numeric values themselves.
     */
    private String scoreHome;
    private String scoreAway;
    private String period;
    private String periodLabel;
    private String clock;
    private String teamInPossession;
    private String timeoutsHome;
    private String timeoutsAway;

    // football
    private String down;
    private String distance;
    private String yardline;

    // basketball
    private Boolean homeBonus;
    private Boolean homeDoubleBonus;
    private Boolean awayBonus;
    private Boolean awayDoubleBonus;
    private String foulsAway;

    // baseball and softball
    private String runsHome;
    private String hitsHome;
    private String errorsHome;
    private String runsAway;
    private String hitsAway;
    private String errorsAway;
    private String outs;
    private String baseRunners;

    public String getScoreHome() {
        return scoreHome;
    }

    public String getScoreAway() {
        return scoreAway;
    }

    public String getPeriod() {
        return period;
    }

    public String getPeriodLabel() {
        return periodLabel;
    }

    public String getClock() {
        return clock;
    }

    /**
     * "home", "away" or a school code.
     */
    public String getTeamInPossession() {
        return teamInPossession;
    }

    public String getTimeoutsHome() {
        return timeoutsHome;
    }

    public String getTimeoutsAway() {
        return timeoutsAway;
    }

    public String getDown() {
        return down;
    }

    public String getDistance() {
        return distance;
    }

    public String getYardline() {
        return yardline;
    }

    /**
     * The boxed type keeps a missing flag (null) apart from false; unboxing the result straight
     * into a boolean throws NullPointerException when the flag was left out.
     */
    public Boolean isHomeBonus() {
        return homeBonus;
    }

    public Boolean isHomeDoubleBonus() {
        return homeDoubleBonus;
    }

    public Boolean isAwayBonus() {
        return awayBonus;
    }

    public Boolean isAwayDoubleBonus() {
        return awayDoubleBonus;
    }

    public String getFoulsAway() {
        return foulsAway;
    }

    public String getRunsHome() {
        return runsHome;
    }

    public String getHitsHome() {
        return hitsHome;
    }

    public String getErrorsHome() {
        return errorsHome;
    }

    public String getRunsAway() {
        return runsAway;
    }

    public String getHitsAway() {
        return hitsAway;
    }

    public String getErrorsAway() {
        return errorsAway;
    }

    public String getOuts() {
        return outs;
    }

    /**
     * Occupied bases as digits, e.g. "13" for runners on first and third.
     */
    public String getBaseRunners() {
        return baseRunners;
    }
}
