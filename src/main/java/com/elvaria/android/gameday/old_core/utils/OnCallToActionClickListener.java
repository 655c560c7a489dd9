package com.elvaria.android.gameday.old_core.utils;

import com.elvaria.android.gameday.old_core.model.schedule.Event;

/**
 * Interface that all FanStream activities and fragments will implement in order
 * to be notified when an event callToAction button has been clicked.
 */
public interface OnCallToActionClickListener {

	/**
	 * Invoked when the callToAction button of an event has been clicked.
	 * @param event
	 */
	public void onClick(Event event);
	
}
