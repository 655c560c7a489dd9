package com.elvaria.android.gameday;

import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.utils.ConfigResponseParserAppConfig;
import com.elvaria.android.gameday.utils.ConfigResponseParserSportsList;
import com.elvaria.android.gameday.utils.ConfigUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The sample school's files under stubs/feeds, and its configs taken in by the app's own parsers as the splash does. */
public final class SampleFeeds {
    public static final String CONFIG = "stubs/feeds/apps/prod/config/gameday/v8.10/android/";
    public static final String FEEDS = "stubs/feeds/apps/prod/feeds/gameday/nfugameday/";

    public static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /** "engineering", "cms" or "stats". */
    public static String configFile(String name) throws IOException {
        return read(CONFIG + name + "_nfugameday.json");
    }

    /** Converts and parses the configs into the app state as SplashActivity does once it has downloaded them. */
    public static SLAppState loadConfig(String engineering, String cms) {
        GamedayApplication app = (GamedayApplication) RuntimeEnvironment.getApplication();
        new ConfigResponseParserAppConfig(app).parseResponse(ConfigUtils.convertAppConfig(engineering, cms, app));
        new ConfigResponseParserSportsList(app).parseResponse(ConfigUtils.convertSportsList(cms));
        return app.getAppState();
    }

    public static SLAppState loadConfig() throws IOException {
        return loadConfig(configFile("engineering"), configFile("cms"));
    }

    /** The sample configs, with the engineering config's enable-gimbal metadata as given. */
    public static SLAppState loadConfig(boolean enableGimbal) throws IOException {
        return loadConfig(configFile("engineering").replace("\"enableGimbal\": false", "\"enableGimbal\": " + enableGimbal),
                configFile("cms"));
    }
}
