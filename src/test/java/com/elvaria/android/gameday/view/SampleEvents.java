/*
 * Test helpers that parse a sample event feed with the app's default Gson setup into its Event
 * model, pass the result to the app's wrapper factory, and collect the views of one class from a
 * view tree.
 */
package com.elvaria.android.gameday.view;

import android.view.View;
import android.view.ViewGroup;

import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapperFactory;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;


import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The sample school's events, taken in by the app's own parser (as SLFeedLoader does); view lookups. */
public final class SampleEvents {
    /**
     * The file is read from SampleFeeds.FEEDS, then the sport code, then "/event/", then the file
     * name; a read failure throws IOException.
     */
    public static Event event(String sportCode, String file) throws IOException {
        return SLVolley.getDefaultGsonBuilder().create().fromJson(SampleFeeds.read(SampleFeeds.FEEDS + sportCode + "/event/" + file), Event.class);
    }

    public static EventWrapper wrapper(String sportCode, String file) throws IOException {
        return EventWrapperFactory.getEventWrapper(event(sportCode, file));
    }

    /** The views of a type under root, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first, parent before children: a root of the type is listed ahead of any match
        // below it.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
