package com.elvaria.android.gameday.utils;

/**
 * The header shown above the media list.
 */
public enum HeaderType {
    LIVE_NOW, UPCOMING, ON_DEMAND
}
