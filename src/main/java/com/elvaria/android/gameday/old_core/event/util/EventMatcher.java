/*
 * Adapts a subclass's matches test to the Predicate contract: apply returns the argument cast to
 * Event when it is a matching Event, and null when it is not an Event or does not match.
 */
package com.elvaria.android.gameday.old_core.event.util;

import com.elvaria.android.gameday.old_core.model.schedule.Event;

public abstract class EventMatcher implements Predicate<Event> {

    public abstract boolean matches(Event event);

    @Override
    public Event apply(Object object) {
        Event event = null;
        if (object instanceof Event) {
            event = (Event) object;
            if (!matches(event)) {
                event = null;
            }
        }

        return event;
    }
}
