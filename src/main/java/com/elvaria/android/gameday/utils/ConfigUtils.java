package com.elvaria.android.gameday.utils;

import android.content.Context;
import android.util.Log;

import com.elvaria.android.gameday.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reshapes server config JSON into the layout the app's parsers read.
 */
public class ConfigUtils {
    /**
     * Merges the engineering app config with the CMS config into a single config.
     *
     * @return merged config, or an empty string on failure.
     */
    public static String convertAppConfig(String engineeringResponse, String cmsResponse, Context context) {
        // Any missing required key (metadata, feeds, sections, defaultOrder, sports) or any parse
        // error is logged, and the method returns "". Callers must treat "" as failure.
        String TAG = ConfigUtils.class.getSimpleName();
        String finalConfig = "";
        JSONObject cmsJsonObject, engineerJsonObject;

        try {
            engineerJsonObject = new JSONObject(engineeringResponse);
            cmsJsonObject = new JSONObject(cmsResponse);

            JSONObject cmsMetadata = cmsJsonObject.getJSONObject("metadata");
            JSONObject engineerMetadata = engineerJsonObject.getJSONObject("metadata");
            // copy cmsResponse metadata items
            JSONArray metaKeys = cmsMetadata.names();
            // use names() to get key set and iterate over JsonArray; an empty object has none
            for (int i = 0; metaKeys != null && i < metaKeys.length(); i++) {
                // CMS metadata overwrites engineering keys of the same name. All other engineering
                // keys stay.
                engineerMetadata.put(metaKeys.getString(i), cmsMetadata.get(metaKeys.getString(i)));
            }

            // update feeds
            JSONArray feedsArray = new JSONArray(engineerJsonObject.getJSONArray("feeds").toString());
            engineerJsonObject.remove("feeds");
            engineerJsonObject.put("feeds", feedsArray);

            // update sections
            JSONArray sectionsArray = new JSONArray(engineerJsonObject.getJSONArray("sections").toString());

            // cms sections
            JSONArray slSectionsArray = new JSONArray(cmsJsonObject.getJSONArray("sections").toString());
            // join onto local dependencies
            for (int i = 0; i < slSectionsArray.length(); i++) {
                // CMS sections are appended after the engineering ones, so engineering entries
                // come first.
                sectionsArray.put(slSectionsArray.getJSONObject(i));
            }

            // The "more" match ignores case. A "more" section is added only when neither source
            // has one.
            boolean containsMore = false;
            for (int i = 0; i < sectionsArray.length(); i++) {
                JSONObject section = sectionsArray.getJSONObject(i);
                if (section.has("id") && section.getString("id").equalsIgnoreCase("more")) {
                    containsMore = true;
                }
            }
            if (!containsMore) {
                JSONObject moreSection = new JSONObject();
                moreSection.put("id", "more");
                moreSection.put("type", "more");
                moreSection.put("title", "More");
                sectionsArray.put(moreSection);
            }

            // This section is always appended, even if a section with the same id already exists.
            JSONObject scheduleDetailSection = new JSONObject();
            scheduleDetailSection.put("id", context.getResources().getString(R.string.section_id_gameday_schedule_detail));
            scheduleDetailSection.put("type", context.getResources().getString(R.string.section_id_gameday_schedule_detail));
            sectionsArray.put(scheduleDetailSection);

            // "sections" turns from an array into an object: "dependencies" holds the section
            // list, "default" the default order, and each sport code its own order.
            engineerJsonObject.remove("sections");
            JSONObject sectionsJsonObject = new JSONObject();
            sectionsJsonObject.put("dependencies", sectionsArray);

            // get default section order
            JSONObject defaultSportsJsonObject = cmsJsonObject.getJSONObject("defaultOrder");
            List<String> defaultCMSItemList = new ArrayList<>();
            JSONArray defaultTabBarArray = defaultSportsJsonObject.getJSONArray("tabBarItems");
            JSONArray defaultMoreArray = defaultSportsJsonObject.getJSONArray("moreItems");

            // The default order is the tab bar items, then "more" unless already present, then the
            // more items. For example, tabBar ["news","scores"] and more ["map"] give
            // ["news","scores","more","map"].
            boolean hasMore = false;
            for (int i = 0; i < defaultTabBarArray.length(); i++) {
                // check if more is already in list
                if (defaultTabBarArray.getString(i).equalsIgnoreCase("more")) {
                    hasMore = true;
                }
                defaultCMSItemList.add(defaultTabBarArray.getString(i));
            }

            // if more isn't already in list, add it.
            if (!hasMore) {
                defaultCMSItemList.add("more");
            }

            for (int i = 0; i < defaultMoreArray.length(); i++) {
                defaultCMSItemList.add(defaultMoreArray.getString(i));
            }

            defaultCMSItemList = rearrangeTicketmaster(context, defaultCMSItemList);

            JSONArray cmsArray = new JSONArray();
            for (int i = 0; i < defaultCMSItemList.size(); i++) {
                cmsArray.put(defaultCMSItemList.get(i));
            }

            sectionsJsonObject.put("default", cmsArray);

            JSONArray sportsArray = cmsJsonObject.getJSONArray("sports");

            // get sportsArray items.
            HashMap<String, ArrayList<String>> sportsList = new HashMap<>();
            for (int i = 0; i < sportsArray.length(); i++) {
                // must have order on API
                if (sportsArray.getJSONObject(i).has("order")) {
                    String sportCode = sportsArray.getJSONObject(i).getString("code");
                    JSONObject sportObject = sportsArray.getJSONObject(i).getJSONObject("order");
                    // use defaults if they have key but is null
                    JSONArray loopTabBarItems, loopMoreTabBarItems;

                    // if null or no order, set loop list to default list.
                    if (sportObject.has("tabBarItems") && !sportObject.isNull("tabBarItems")) {
                        loopTabBarItems = sportObject.optJSONArray("tabBarItems");
                        // if it's empty, set to default.
                        if (loopTabBarItems == null || loopTabBarItems.length() == 0) {
                            loopTabBarItems = defaultTabBarArray;
                        }
                    } else {
                        loopTabBarItems = defaultTabBarArray;
                    }

                    if (sportObject.has("moreItems") && !sportObject.isNull("moreItems")) {
                        loopMoreTabBarItems = sportObject.optJSONArray("moreItems");
                        // if it's empty, set to default.
                        if (loopMoreTabBarItems == null || loopMoreTabBarItems.length() == 0) {
                            loopMoreTabBarItems = defaultMoreArray;
                        }
                    } else {
                        loopMoreTabBarItems = defaultMoreArray;
                    }
                    if (loopTabBarItems != null && loopMoreTabBarItems != null) {
                        sportsList.put(sportCode, new ArrayList<String>());
                    }

                    boolean containsMoreItem = false;
                    if (loopTabBarItems != null) {
                        for (int j = 0; j < loopTabBarItems.length(); j++) {
                            // more is already in list, no need to re-add
                            if (loopTabBarItems.getString(j).equalsIgnoreCase("more")) {
                                containsMoreItem = true;
                            }

                            sportsList.get(sportCode).add(loopTabBarItems.getString(j));
                        }
                    }

                    // if more is not already in list, add it.
                    if (!containsMoreItem && sportsList.containsKey(sportCode)) {
                        sportsList.get(sportCode).add("more");
                    }

                    if (loopMoreTabBarItems != null) {
                        for (int j = 0; j < loopMoreTabBarItems.length(); j++) {
                            sportsList.get(sportCode).add(loopMoreTabBarItems.getString(j));
                        }
                    }

                }
            }

            // Iterating a HashMap means sport keys are written in no fixed order.
            for (Map.Entry<String, ArrayList<String>> entry : sportsList.entrySet()) {
                String sportCode = entry.getKey();
                List<String> valueList = entry.getValue();
                valueList = rearrangeTicketmaster(context, valueList);

                JSONArray valueForJSONArray = new JSONArray();
                for (String value : valueList) {
                    valueForJSONArray.put(value);
                }

                // adds the sport's section order to json object.
                sectionsJsonObject.put(sportCode, valueForJSONArray);
            }

            engineerJsonObject.put("sections", sectionsJsonObject);

            finalConfig = engineerJsonObject.toString();

        } catch (Exception e) {
            // The error is only logged, and finalConfig stays "".
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return finalConfig;
    }

    /**
     * Renames per-sport keys (urlTypes to urls, code to sportCode, name to sportName) and returns
     * {"sports": [...], "schools": [...]}. Other top-level keys are dropped. Any error returns ""
     * without logging.
     */
    public static String convertSportsList(String slJsonResponse) {
        String response = "";
        try {
            JSONObject cmsJsonObject = new JSONObject(slJsonResponse);
            JSONArray sportsArray = cmsJsonObject.getJSONArray("sports");
            for (int i = 0; i < sportsArray.length(); i++) {
                if (sportsArray.getJSONObject(i).has("urlTypes")) {
                    sportsArray.getJSONObject(i).put("urls", sportsArray.getJSONObject(i).get("urlTypes"));
                    sportsArray.getJSONObject(i).remove("urlTypes");
                }
                // replace "sportCode"
                if (sportsArray.getJSONObject(i).has("code")) {
                    sportsArray.getJSONObject(i).put("sportCode", sportsArray.getJSONObject(i).get("code"));
                    sportsArray.getJSONObject(i).remove("code");
                }
                // replace "sportName"
                if (sportsArray.getJSONObject(i).has("name")) {
                    sportsArray.getJSONObject(i).put("sportName", sportsArray.getJSONObject(i).get("name"));
                    sportsArray.getJSONObject(i).remove("name");
                }
            }

            JSONObject finalJSONObject = new JSONObject();
            finalJSONObject.put("sports", sportsArray);
            finalJSONObject.put("schools", cmsJsonObject.optJSONArray("schools"));
            response = finalJSONObject.toString();
        } catch (Exception e) {
        }

        return response;
    }

    /**
     * Rearranges ticket master order. We do this manually to remove it and
     * re-add it to a certain position in the list.
     *
     * @param response list that is returned from back-end.
     * @return adjusted list.
     */
    private static List<String> rearrangeTicketmaster(Context context, List<String> response) {
        // This applies only when school_code matches one of the two codes, ignoring case.
        // Otherwise the list comes back untouched. The list is changed in place and also returned.
        String code = context.getString(R.string.school_code);
        boolean needsRearrangedArray = false;

        if (code.equalsIgnoreCase("scar") || code.equalsIgnoreCase("ucla")) {
            needsRearrangedArray = true;
        }

        // only rearrange these.
        if (needsRearrangedArray) {
            boolean containsTicketMaster = false;

            // need to adjust ticketmaster
            for (int i = 0; i < response.size(); i++) {
                if (response.get(i).equalsIgnoreCase("ticketmaster")) {
                    // Only the first matching entry is removed.
                    response.remove(i);
                    containsTicketMaster = true;
                    break;
                }
            }

            // index 1 should be 'live' for these two for tickets.
            response.add(1, "live");

            // "live" is put at index 1 whether or not it is already present. The removed entry
            // then goes right after the first "guide", or is dropped if there is no "guide". For
            // example, ["news","T","guide"] becomes ["news","live","guide","T"].
            if (containsTicketMaster) {
                for (int i = 0; i < response.size(); i++) {
                    // after guide
                    if (response.get(i).equalsIgnoreCase("guide")) {
                        response.add(i + 1, "ticketmaster");
                        break;
                    }
                }
            }
        }

        return response;
    }

}
