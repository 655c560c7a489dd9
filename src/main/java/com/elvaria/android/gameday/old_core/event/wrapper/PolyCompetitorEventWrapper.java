/*
 * Keeps the default event presentation but never offers a thumbnail URL, whether an event is
 * wrapped or not.
 */
package com.elvaria.android.gameday.old_core.event.wrapper;

import android.content.Context;

import com.elvaria.android.gameday.old_core.model.schedule.Event;

/**
 * Wrapper class for poly-competitor events
 */
public class PolyCompetitorEventWrapper extends DefaultEventWrapper {

	protected static final String SEPARATOR = " - ";
	
	public PolyCompetitorEventWrapper(Event event) {
		super(event);
	}
	
	@Override
	public String getEventThumbnailUrl(Context context) {
		return null;
	}
}
