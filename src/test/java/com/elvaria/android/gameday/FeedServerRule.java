package com.elvaria.android.gameday;

import com.elvaria.android.gameday.feedserver.FeedServer;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Serves stubs/feeds through the feed server for the whole test JVM and points the JVM's proxy setting at it, as a run
 * does. {@link #idleUntil} idles the main looper (where Volley and Picasso deliver) until a condition holds.
 */
public class FeedServerRule extends ExternalResource {
    private static FeedServer sServer;

    @Override
    protected void before() throws Throwable {
        synchronized (FeedServerRule.class) {
            if (sServer == null) {
                sServer = new FeedServer();
                int port = sServer.start();
                System.setProperty("http.proxyHost", "localhost");
                System.setProperty("http.proxyPort", String.valueOf(port));
            }
        }
    }

    /** Idles the main looper in steps of 50 ms (with real time for the network threads) until done, at most 20 s. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            if (Boolean.TRUE.equals(done.call())) return;
            Thread.sleep(25);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("condition not met within 20 s");
    }
}
