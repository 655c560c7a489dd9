package com.elvaria.android.gameday.old_core.utils;

import com.elvaria.android.gameday.old_core.model.schedule.Event;

/**
 * Interface that all FanStream activities and fragments will implement in order
 * to be notified when an event (or any sub item in the event) has been clicked.
 */
public interface OnEventClickListener {

	/**
	 * Checks whether or not an event has a game center.
	 *
	 * @param event         Event.
	 *
	 * @return Boolean TRUE if event has a game center, FALSE otherwise.
	 */
	public boolean hasGameCenter(Event event);
	
	/**
	 * Invoked when the media of an event should be shown.
	 * @param event
	 */
	public void showMedia(Event event);

	/**
	 * Invoked when the game center of an event should be shown.
	 * @param event
	 */
	public void showGameCenter( Event event );

	/**
	 * Show error that media is not available.
	 */
	public void showMediaNotAvailableError(Event event);
	
	/**
	 * Show error that the media is upcoming and not yet started.
	 */
	public void showMediaUpcomingError(Event event);
	
	/**
	 * Show error that the media is paused.
	 * @param event
	 */
	public void showMediaPausedError(Event event);
	
	/**
	 * Show error that the media is over/finished.
	 * @param event
	 */
	public void showMediaFinishedError(Event event);

	/**
	 * Show error that GameCenter is only available for events for sports that have game statistics.
	 * @param event
	 */
	public void showNotGameCenterSportError(Event event);

	/**
	 * Show error that the event is not a head to head event.
	 * @param event
	 */
	public void showNotHeadToHeadEventError(Event event);
}
