package com.elvaria.android.gameday.events;

/**
 * Posted once the stats descriptors are stored in the app state.
 */
public class StatDescriptorsLoadedEvent {
}
