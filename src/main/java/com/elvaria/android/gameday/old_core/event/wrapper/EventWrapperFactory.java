package com.elvaria.android.gameday.old_core.event.wrapper;

import com.elvaria.android.gameday.old_core.model.schedule.Event;

/**
 * Class used to get an event wrapper (a subclass) for a particular
 * event object type.
 */
public class EventWrapperFactory {
	
	protected static final String SUBTYPE_MEDIA_EVENT = "MediaEvent";
	protected static final String SUBTYPE_POLY_COMPETITOR_EVENT = "PolyCompetitorEvent";
	protected static final String SPORT_CODE_FOOTBALL = "m-footbl";
	protected static final String SPORT_CODE_BASEBALL = "m-basebl";
	protected static final String SPORT_CODE_SOFTBALL = "w-softbl";
	protected static final String SPORT_CODE_SUFFIX_BASKETBALL = "baskbl";
	
	/**
	 * Static method for factory retrieval of the applicable event wrapper for
	 * a given event object type.
	 * 
	 * @param event
	 * @return the event wrapper to use for the given event type
	 */
	public static EventWrapper getEventWrapper(Event event) {
		// A null event still gets a DefaultEventWrapper, so callers never receive null from this
		// factory.
		if (null == event) {
			return new DefaultEventWrapper(event);
		}
		
		// Subtypes take priority over the sport code. A media event with a football sport code
		// still gets MediaEventWrapper. An event listing both subtypes is treated as media.
		if (null != event.getSubTypes()) {
			// look at any subtypes before sport code
			if (event.getSubTypes().contains(SUBTYPE_MEDIA_EVENT)) {
				return new MediaEventWrapper(event);
			} else if (event.getSubTypes().contains(SUBTYPE_POLY_COMPETITOR_EVENT)) {
				return new PolyCompetitorEventWrapper(event);
			}
		}
		
		String sportCode = event.getSportCode();
		
		// equalsIgnoreCase returns false for a null argument, so a null sport code falls through
		// to the default wrapper.
		if (SPORT_CODE_FOOTBALL.equalsIgnoreCase(sportCode)) {
			return new FootballEventWrapper(event);
		} else if (SPORT_CODE_BASEBALL.equalsIgnoreCase(sportCode)
				|| SPORT_CODE_SOFTBALL.equalsIgnoreCase(sportCode)) {
			return new BaseballEventWrapper(event);
		} else if (sportCode != null && sportCode.contains(SPORT_CODE_SUFFIX_BASKETBALL)) {
			return new BasketballEventWrapper(event);
		} else {
			return new DefaultEventWrapper(event);
		}
	}
}
