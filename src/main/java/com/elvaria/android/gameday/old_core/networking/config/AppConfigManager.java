package com.elvaria.android.gameday.old_core.networking.config;

import android.text.TextUtils;

import com.elvaria.android.gameday.old_core.model.appconfig.AppConfig;
import com.elvaria.android.gameday.old_core.model.appconfig.Feed;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds feed URLs from the app config by filling ${...} template variables. Values come from the
 * persistent properties plus key/value pairs given for each call.
 */
public class AppConfigManager {
/**
 * Property Name that stores the name of the environment
 */
public static final String ENVIRONMENT_PROPERTY_NAME = "env";
/**
 * Property Name that stores the suffix of the environment name. This is used when replacing the ${envSuffix} fields in url templates.
 */
public static final String ENVIRONMENT_SUFFIX_PROPERTY_NAME = "envSuffix";
/**
 * Property Name that contains the platform name of this application as it pertains to the request types.
 */
public static final String ENVIRONMENT_PLATFORM_NAME = "platform";
/**
 * Property Name that stores the environment preference
 */
public static final String ENVIRONMENT_PREFERENCE_NAME = "enironmentPreference";
/**
 * Property Name that stores the environment suffix preference
 */
public static final String ENVIRONMENT_SUFFIX_PREFERENCE_NAME = "enironmentSuffixPreference";

/**
 * Property Name that stores the championship environment suffix preference
 */
public static final String ENVIRONMENT_SUFFIX_CHAMPIONSHIP_PREFERENCE_NAME = "enironmentSuffixChampionshipPreference";


public static final String ANDROID_DEVICE_RESOLUTION = "androidResolution";
public static final String PRERELEASE_ENABLED = "prereleaseEnabled";

public static final String MAJOR_VERSION_PROPERTY_NAME = "majorVersion";
public static final String MINOR_VERSION_PROPERTY_NAME = "minorVersion";
public static final String APP_CODE_PROPERTY_NAME = "appCode";
public static final String CONFERENCE_CODE_PROPERTY_NAME = "conferenceCode";
public static final String SCHOOL_CODE_PROPERTY_NAME = "schoolCode";
public static final String SPORT_CODE_PROPERTY_NAME = "sportCode";
public static final String SPORT_CODES_PROPERTY_NAME = "sportCodes";

protected final String TEMPLATE_SEPARATOR = "=";

public AppConfig appConfig;
protected Map<String, String> mTemplateValues;
protected Map<String, String> mPersistentProperties;

/**
 * The sport code is stored under both sportCode and sportCodes so that templates using either name
 * resolve.
 */
public AppConfigManager(final AppConfig config, final Sport sport){
    appConfig = config;

    if(sport != null) {
        setPersistentProperty(SPORT_CODE_PROPERTY_NAME, sport.getSportCode());
        setPersistentProperty(SPORT_CODES_PROPERTY_NAME, sport.getSportCode());
    }
}

/**
 * With no config, feed lookups return null and getSectionsForSport returns null.
 */
public AppConfigManager() {
    this(null, null);
}

public String getFeedUrlBySectionId(String sectionId, String... additionalTemplateKeyValues) {
    String url = null;

    if (sectionId != null) {
        Feed feed = getFeedBySectionId(sectionId);
        if (feed != null && feed.getUrl() != null) {
            url = getPopulatedFeedUrl(feed, additionalTemplateKeyValues);
        }
    }

    return url;
}

public String getPopulatedFeedUrl(Feed feed, String... additionalTemplateKeyValues) {
    return (feed == null) ? null
            : getPopulatedFeedUrl(feed.getUrl(), additionalTemplateKeyValues);
}

/**
 * Each call rebuilds mTemplateValues, so pairs passed to an earlier call do not carry over. A null
 * or empty URL gives null.
 */
public String getPopulatedFeedUrl(String feedUrl, String... additionalTemplateKeyValues) {
    String url;

    if (TextUtils.isEmpty(feedUrl)) {
        url = null;
    } else {
        resetTemplateValues(additionalTemplateKeyValues);
        url = replaceTemplateVariables(feedUrl, mTemplateValues);
    }

    return url;
}

/**
 * Finds the feed that has the same type as the one provided here. This
 * does not validate the feed in anyway, that is was provided by this feed manager
 * @param type
 * @return
 */
public Feed getFeedByType(String type) {
    // The type match ignores case, and the first matching feed wins.
    Feed foundFeed = null;

    if (type != null && appConfig != null) {
        for (Feed feed : appConfig.getFeeds()) {
            if (feed != null && type.equalsIgnoreCase(feed.getType())) {
                foundFeed = feed;
                break;
            }
        }
    }

    return foundFeed;
}

/**
 * Finds the feed with the provided section id. If there is more than one feed for the provided
 * sectionId then the first feed encountered is returned.
 * @param sectionId
 * @return
 */
public Feed getFeedBySectionId(String sectionId) {
    Feed foundFeed = null;

    if (sectionId != null && appConfig != null) {
        for (Feed feed : appConfig.getFeeds()) {
            if (feed != null && sectionId.equalsIgnoreCase(feed.getSectionId())) {
                foundFeed = feed;
                break;
            }
        }
    }

    return foundFeed;
}

public String replaceTemplateVariables(String value, Map<String, String> templateContext) {

    if (templateContext != null && value != null) {

        // replace every ${...} template variable with its value from the context
        Matcher matcher = Pattern.compile("\\$\\{([^}]*)\\}").matcher(value);
        StringBuffer sb = new StringBuffer();

        while (matcher.find()) {
            String result = getTemplateValue(matcher.group(1), templateContext);
            // Quoted, so a "$" or "\" in the value is taken as it is.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(result));
        }
        matcher.appendTail(sb);
        value = sb.toString();
    }

    return value;
}

/**
 * A variable may have the form "prefix=key", and the output is "prefix=" followed by the key's
 * value. For example "${sport=sportCode}" with sportCode "mbb" gives "sport=mbb". If the key is
 * missing or empty, the whole result, prefix included, is "", so an optional parameter drops out.
 */
protected String getTemplateValue(String templateVariableString, Map<String, String> templateContext) {
    String value;

    if (templateVariableString == null || templateVariableString.length() == 0) {
        value = "";
    } else {
        String templateKey = "";
        String prefix = "";
        StringBuilder templateValue = new StringBuilder();
        // The limit of 2 splits on the first "=" only, so the key part may itself contain "=".
        String[] templateValuePathTokens = templateVariableString.split(TEMPLATE_SEPARATOR, 2);

        if (templateValuePathTokens.length == 2) {
            prefix = templateValuePathTokens[0];
            templateKey = templateValuePathTokens[1];
            templateValue.append(prefix).append(TEMPLATE_SEPARATOR);
        } else if (templateValuePathTokens.length == 1) {
            templateKey = templateValuePathTokens[0];
        }

        String lastPathTokenValue = templateContext.get(templateKey);

        if (lastPathTokenValue == null || lastPathTokenValue.length() == 0) {
            templateValue.setLength(0);
        } else {
            templateValue.append(lastPathTokenValue);
        }

        value = templateValue.toString();
    }

    return value;
}

/**
 * Persistent properties are copied in first, so a per-call pair with the same key overrides them
 * for this call only.
 */
public void resetTemplateValues(String... additionalTemplateKeyValues) {
    if (mTemplateValues == null) {
        mTemplateValues = new HashMap<>();
    }

    mTemplateValues.clear();

    if (mPersistentProperties != null) {
        mTemplateValues.putAll(mPersistentProperties);
    }

    if (additionalTemplateKeyValues != null) {
        // Pairs are read two at a time. A trailing key with no value maps to "", and a pair with a
        // null key or null value is skipped.
        for (int i = 0, j = 1; i < additionalTemplateKeyValues.length; i += 2, j += 2) {
            String key = additionalTemplateKeyValues[i];
            String value = (j < additionalTemplateKeyValues.length) ? additionalTemplateKeyValues[j] : "";
            if (key != null && value != null) {
                mTemplateValues.put(key, value);
            }
        }
    }
}

/**
 * Allows a single property to be persisited across calls to {@link #resetTemplateValues(String[]) }. This is most often used
 * to set properties that are already stored in AppConfig (construction of feed requests migh require such as env, conferenceCode,
 * etc.), or to save form the caller of having to specify the same property name/value pair each time a reset occurs
 * (platform, env, envSuffix,  prereleaseEnabled, etc.).
 * @param name The name of the property that the given value will be saved as
 * @param value The value for the given property name that will be persisited. If null, then any previously persisited
 *              value associated with the given name will be removed.
 */
public void setPersistentProperty(String name, String value) {
    // A null name is ignored. A null value removes the property.
    if (name != null) {
        if (mPersistentProperties == null) {
            mPersistentProperties = new HashMap<>();
        }
        if (value == null) {
            mPersistentProperties.remove(name);
        } else {
            mPersistentProperties.put(name, value);
        }
    }
}

public long getFeedTimeToLive(Feed feed){
    return feed == null ? 0 : getTimeToLive(feed.getMaxAge());
}

/**
 * Returns an absolute expiry time in epoch milliseconds; for example, 60 seconds gives now +
 * 60000. Zero or negative input returns 0.
 */
public long getTimeToLive(int secondsToLive){
    long timeToLive = 0;
    if (secondsToLive > 0) {
        timeToLive = System.currentTimeMillis() + secondsToLive * 1000L;
    }

    return timeToLive;
}

/**
 * Looks up sections by the sport's code. With no sport or an empty code, the key "none" is used.
 * If that key has no entry, "default" is used. Returns null when there is no config or no sections
 * map.
 */
public List<Section> getSectionsForSport(Sport sport) {
    List<Section> sectionList = null;

    if (appConfig != null && appConfig.getSections() != null) {
        String sectionKey = null;

        if (sport != null) {
            sectionKey = sport.getSportCode();
        }

        if (TextUtils.isEmpty(sectionKey)) {
            sectionKey = "none";
        }

        Map<String, List<Section>> sectionMap = appConfig.getSections();

        sectionList = sectionMap.get(sectionKey);

        if (sectionList == null) {
            sectionList = sectionMap.get("default");
        }

    }

    return sectionList;
}
}
