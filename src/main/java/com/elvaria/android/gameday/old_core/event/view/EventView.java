package com.elvaria.android.gameday.old_core.event.view;

import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;

/**
 * Generic view for Event
 */
public interface EventView {
    /**
     * Fill method that updates current views with values from the given EventWrapper
     *
     * @param wrapper the EventWrapper to be used when updating the view
     */
    void update(EventWrapper wrapper);
}
