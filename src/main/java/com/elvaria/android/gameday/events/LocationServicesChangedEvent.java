package com.elvaria.android.gameday.events;

/**
 * Posted when the user changes the app's location services opt-in.
 */
public class LocationServicesChangedEvent {
}
