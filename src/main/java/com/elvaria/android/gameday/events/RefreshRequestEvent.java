package com.elvaria.android.gameday.events;

/**
 * Asks the visible content screens to reload their data.
 */
public class RefreshRequestEvent {
}
