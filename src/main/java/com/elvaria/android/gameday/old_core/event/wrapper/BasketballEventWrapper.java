/*
 * Adds basketball bonus text to the default wrapper by reading one team's bonus flags from the
 * wrapped event's detail. The designator selects the away or home flags.
 */
package com.elvaria.android.gameday.old_core.event.wrapper;

import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;

/**
 * Event-Wrapper for Basketball;
 */
public class BasketballEventWrapper extends DefaultEventWrapper {

    public BasketballEventWrapper(Event event) {
        super(event);
    }

    /**
     * if team has a double-bonus display 'DBL BONUS'<br/>
     * else if team has a bonus display 'BONUS', <br/>
     */
    public String buildBonusText(EventTeamDesignator designator) {
        // Double bonus is checked before bonus, so a team with both flags true shows DBL BONUS. A
        // null flag counts as not set.
        String bonus = null;
        // Returns null, not empty text, when there is no detail, when neither flag is set, or when
        // the designator is neither Away nor Home.
        if (mEvent.getDetails() != null) {
            if (EventTeamDesignator.Away.equals(designator)) {
                if ((mEvent.getDetails().isAwayDoubleBonus() != null) && mEvent.getDetails().isAwayDoubleBonus()) {
                    bonus = "DBL BONUS";
                } else if ((mEvent.getDetails().isAwayBonus() != null) && mEvent.getDetails().isAwayBonus()) {
                    bonus = "BONUS";
                }
            } else {
                mEvent.getDetails().getFoulsAway();
                if (EventTeamDesignator.Home.equals(designator)) {
                    if ((mEvent.getDetails().isHomeDoubleBonus() != null) && mEvent.getDetails().isHomeDoubleBonus()) {
                        bonus = "DBL BONUS";
                    } else if ((mEvent.getDetails().isHomeBonus() != null) && mEvent.getDetails().isHomeBonus()) {
                        bonus = "BONUS";
                    }
                }
            }
        }
        return bonus;
    }

}
