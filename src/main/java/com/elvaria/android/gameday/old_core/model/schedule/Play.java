/*
 * Read-only record of one play-by-play entry: text, time, scoring flag, away and home score,
 * image, team abbreviation and football situation. With no setters, its fields can only be set
 * reflectively.
 */
package com.elvaria.android.gameday.old_core.model.schedule;

/**
 * One play of the play-by-play. Football plays carry down, distance and yard line.
 */
public class Play {

    private String text;
    private String time;
    private boolean isScoringPlay;
    private String scoreAway;
    private String scoreHome;
    private String imageUrl;
    private String teamNameAbbreviation;
    private String footballDown;
    private String footballDistance;
    private String footballYardline;

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    /**
     * The flag is a primitive boolean, so a play whose flag was never set reads as false, never
     * null.
     */
    public boolean getIsScoringPlay() {
        return isScoringPlay;
    }

    public String getScoreAway() {
        return scoreAway;
    }

    public String getScoreHome() {
        return scoreHome;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTeamNameAbbreviation() {
        return teamNameAbbreviation;
    }

    public String getFootballDown() {
        return footballDown;
    }

    public String getFootballDistance() {
        return footballDistance;
    }

    public String getFootballYardline() {
        return footballYardline;
    }
}
