/*
 * Runs the whole app as a single JUnit test under Robolectric. The feed server is started first
 * and the proxy properties are pointed at it, and then SplashActivity is built. The main looper is
 * idled in steps while the splash's VideoView is driven through its prepared and completion
 * callbacks, until the splash starts another activity. That activity is built from the intent the
 * splash sent and idled again, and each screen's shown texts and a screenshot are reported. The
 * server is stopped in finally on every path.
 */
package com.elvaria.android.gameday;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvaria.android.gameday.activity.SplashActivity;
import com.elvaria.android.gameday.feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (mvn -B -Prun test): Robolectric plays Android's part. It starts the feed server behind the proxy setting,
 * launches SplashActivity through the real application and manifest, plays the intro video's prepared and completion
 * events as the platform would, starts the activity the splash asks for, waits for its feeds, then prints the screen's
 * visible texts and saves a screenshot under target/run/. -Dgameday.tab=&lt;section&gt; opens that section.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        FeedServer server = new FeedServer();
        int port = server.start();
        // The proxy is set before any activity exists, so the app's first request already goes to
        // the local server; the properties stay set afterwards.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN);
            String tab = System.getProperty("gameday.tab", "");
            // With no gameday.tab property the default is empty and the launch intent carries no
            // section extra.
            if (!tab.isEmpty()) launch.putExtra("extra_selected_section", tab);
            ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class, launch).setup();
            Activity splash = splashController.get();

            Intent next = null;
            // At most 300 rounds of 100 ms looper time, about 30 s of app time, before the splash
            // counts as stuck.
            for (int i = 0; i < 300 && next == null; i++) {
                idle(100);
                VideoView video = findVideo(splash.getWindow().getDecorView());
                // playVideo alternates from call to call, so one round fires prepared and a later
                // one fires completion.
                if (video != null) playVideo(video);
                next = shadowOf(splash).getNextStartedActivity();
            }
            if (next == null) {
                report("splash", splash);
                throw new AssertionError("the splash did not open the main screen");
            }
            // the splash finished itself: Android pauses and destroys it before the next activity resumes
            splashController.pause().stop().destroy();
            // The class named by the started intent is built with that same intent, so its extras
            // reach the new activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity main = Robolectric.buildActivity(type, next).setup().get();
            // 100 steps of 100 ms give the main screen about 10 s of looper time to load its
            // feeds.
            for (int i = 0; i < 100; i++) idle(100);
            report("main", main);
        } finally {
            server.stop();
        }
    }

    private static void idle(long millis) throws InterruptedException {
        // Half the step passes in real time so network threads can finish before the looper runs
        // what they posted.
        Thread.sleep(millis / 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The platform's part for the intro video: prepared, then completed. */
    private static void playVideo(VideoView video) {
        ShadowVideoView shadow = shadowOf(video);
        MediaPlayer player = new MediaPlayer();
        // The view's R.id.splashvideo tag records that prepared has fired: while it is not TRUE
        // prepared fires and sets it, and once it is TRUE completion fires and sets it to FALSE.
        if (shadow.getOnPreparedListener() != null && !Boolean.TRUE.equals(video.getTag(R.id.splashvideo))) {
            video.setTag(R.id.splashvideo, Boolean.TRUE);
            shadow.getOnPreparedListener().onPrepared(player);
        } else if (shadow.getOnCompletionListener() != null && Boolean.TRUE.equals(video.getTag(R.id.splashvideo))) {
            video.setTag(R.id.splashvideo, Boolean.FALSE);
            shadow.getOnCompletionListener().onCompletion(player);
        }
    }

    private static VideoView findVideo(View view) {
        // Depth first, so the first VideoView in child order is returned.
        if (view instanceof VideoView) return (VideoView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = findVideo(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void report(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": visible texts");
        printTexts(root);
        File dir = new File("target/run");
        dir.mkdirs();
        // A decor view that was never laid out has zero size, so 480 by 800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getPath());
    }

    private static void printTexts(View view) {
        // isShown also checks the ancestors, so a hidden subtree prints nothing.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
