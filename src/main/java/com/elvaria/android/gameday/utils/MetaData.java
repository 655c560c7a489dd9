/*
 * Reads the app config metadata map from a context and offers null-tolerant lookups on it.
 * getMetaData returns the map only when the context is a GamedayApplication or an SLActivity with
 * a complete app state, config and metadata chain, and null otherwise. containsKey, getValue and
 * the getSafe helpers all build on it, fetching the map again on each call.
 */
package com.elvaria.android.gameday.utils;

import android.content.Context;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.old_core.application.SLActivity;

import java.util.Map;

public class MetaData {
    public static Map<String, Object> getMetaData(Context context) {
        if (context != null) {
            if (context instanceof GamedayApplication) {
                if (((GamedayApplication) context).getAppState() != null
                        && ((GamedayApplication) context).getAppState().getAppConfig() != null
                        && ((GamedayApplication) context).getAppState().getAppConfig().getMetadata() != null) {
                    return ((GamedayApplication) context).getAppState().getAppConfig().getMetadata();
                }
            } else if (context instanceof SLActivity) {
                if (((SLActivity) context).getAppState() != null
                        && ((SLActivity) context).getAppState().getAppConfig() != null
                        && ((SLActivity) context).getAppState().getAppConfig().getMetadata() != null) {
                    return ((SLActivity) context).getAppState().getAppConfig().getMetadata();
                }
            }
        }
        return null;
    }

    /**
     * Returns false when there is no map, so callers cannot tell an absent map from an absent key.
     */
    public static boolean containsKey(Context context, String key) {
        Map<String, Object> map = MetaData.getMetaData(context);
        if (map != null) {
            return map.containsKey(key);
        } else {
            return false;
        }
    }

    public static Object getValue(Context context, String key) {
        Map<String, Object> map = MetaData.getMetaData(context);
        if (map != null) {
            return map.get(key);
        } else {
            return null;
        }
    }

    /**
     * Returns "" for a null context, a missing key or a null value. Any other value must be a
     * String, or the cast throws ClassCastException.
     */
    public static String getSafeString(Context context, String key) {
        if (context == null) {
            return "";
        }
        if (!containsKey(context, key)) {
            return "";
        }
        if (getValue(context, key) == null) {
            return "";
        }

        return (String) getValue(context, key);
    }

    public static Boolean getSafeBoolean(Context context, String key) {
        if (context == null) return false;
        if (!containsKey(context, key)) return false;
        if (getValue(context, key) == null) return false;
        if (getValue(context, key).equals(boolean.class)) return ((Boolean) getValue(context, key)).booleanValue();
        // Any other value, a Boolean included, is turned into text and parsed by Boolean.valueOf.
        // Only "true" in any letter case gives true; for example "yes" or 1 gives false.
        String value = getValue(context, key).toString();
        return value != null && value != "" ? Boolean.valueOf(value) : Boolean.valueOf(false);
    }
}
