/*
 * Helpers shared by the media tests: read a sample feed through the app's own Gson setup, pull one
 * event out of it by id, and find the audio service's start among all the services the app has
 * started.
 */
package com.elvaria.android.gameday.media;

import android.content.Intent;

import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.schedule.Schedule;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.elvaria.android.gameday.services.GameDayAudioService;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** Events of the sample school's feeds, parsed as the feed loaders parse them. */
public final class MediaSamples {

    /** The next start of the audio service (other libraries start services of their own), or null. */
    public static Intent nextAudioServiceIntent() {
        Intent intent;
        // getNextStartedService removes each intent it returns, so starts of other services
        // skipped here are gone for later calls too. The loop skips intents with no component and
        // ends with null once none are left.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && (intent.getComponent() == null
                || !GameDayAudioService.class.getName().equals(intent.getComponent().getClassName())));
        return intent;
    }

    public static Schedule schedule(String feed) throws IOException {
        String json = SampleFeeds.read(SampleFeeds.FEEDS + feed);
        // Uses SLVolley's default Gson builder rather than a plain Gson, so the fixture is parsed
        // by the same setup the feed loaders use.
        return SLVolley.getDefaultGsonBuilder().create().fromJson(json, Schedule.class);
    }

    public static Event event(String feed, String id) throws IOException {
        for (Event event : schedule(feed).getEvents()) {
            if (id.equals(event.getId())) {
                return event;
            }
        }
        // Throwing rather than returning null makes a wrong id fail at once, with the id and feed
        // in the message.
        throw new AssertionError(id + " not in " + feed);
    }
}
