package com.elvaria.android.gameday.view;

import android.view.View;
import android.view.ViewGroup;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapperFactory;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.elvaria.android.gameday.utils.ConfigResponseParserAppConfig;
import com.elvaria.android.gameday.utils.ConfigResponseParserSportsList;
import com.elvaria.android.gameday.utils.ConfigUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The sample school's config and events, taken in by the app's own parsers (as the splash and SLFeedLoader do); view lookups. */
public final class SampleEvents {
    private static final String DIR = "stubs/feeds/apps/prod/feeds/gameday/nfugameday/";
    private static final String CONFIG = "stubs/feeds/apps/prod/config/gameday/v8.10/android/";

    /** The app state once the splash has taken in the engineering and CMS config. */
    public static SLAppState config() throws Exception {
        GamedayApplication app = (GamedayApplication) RuntimeEnvironment.getApplication();
        String cms = read(CONFIG + "cms_nfugameday.json");
        new ConfigResponseParserAppConfig(app).parseResponse(
                ConfigUtils.convertAppConfig(read(CONFIG + "engineering_nfugameday.json"), cms, app));
        new ConfigResponseParserSportsList(app).parseResponse(ConfigUtils.convertSportsList(cms));
        return app.getAppState();
    }

    public static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    public static Event event(String sportCode, String file) throws IOException {
        return SLVolley.getDefaultGsonBuilder().create().fromJson(read(DIR + sportCode + "/event/" + file), Event.class);
    }

    public static EventWrapper wrapper(String sportCode, String file) throws IOException {
        return EventWrapperFactory.getEventWrapper(event(sportCode, file));
    }

    /** The views of a type under root, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
