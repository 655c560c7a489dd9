package com.elvaria.android.gameday.old_core.event.view.state;

/**
 * NORMAL, LIGHT and DARK versions of icon URLs.
 */
public enum IconType {
    /**
     * Picks which variant of a team logo URL the getHomeTeamLogoUrl and getAwayTeamLogoUrl
     * overloads return.
     */
    NORMAL, LIGHT, DARK
}
