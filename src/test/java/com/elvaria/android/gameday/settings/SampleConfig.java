package com.elvaria.android.gameday.settings;

import com.elvaria.android.gameday.old_core.application.SLApplication;
import com.elvaria.android.gameday.utils.ConfigResponseParserAppConfig;
import com.elvaria.android.gameday.utils.ConfigResponseParserSportsList;
import com.elvaria.android.gameday.utils.ConfigUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Puts the sample school's config and sports into the app state, as the splash does once it has downloaded them. */
public final class SampleConfig {
    private static final String DIR = "stubs/feeds/apps/prod/config/gameday/v8.10/android/";

    public static SLApplication load() throws IOException {
        SLApplication app = (SLApplication) RuntimeEnvironment.getApplication();
        String eng = read(DIR + "engineering_nfugameday.json");
        String cms = read(DIR + "cms_nfugameday.json");
        new ConfigResponseParserAppConfig(app).parseResponse(ConfigUtils.convertAppConfig(eng, cms, app));
        new ConfigResponseParserSportsList(app).parseResponse(ConfigUtils.convertSportsList(cms));
        return app;
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
