package com.elvaria.android.gameday.old_core.model.appconfig;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The merged app config (see ConfigUtils.convertAppConfig). Its "sections" object holds the
 * section objects under "dependencies" and, under "default" and each sport code, the ordered
 * section ids; getSections() resolves those ids. Parsed and saved with a plain Gson.
 */
public class AppConfig {

    private static final String KEY_DEPENDENCIES = "dependencies";

    private Map<String, Object> metadata;
    private List<Feed> feeds;
    private JsonObject sections;

    private transient Map<String, Section> mSectionDependencies;
    private transient Map<String, List<Section>> mSections;

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public List<Feed> getFeeds() {
        return feeds;
    }

    /**
     * Section objects by id, in config order; the first one with an id wins.
     */
    public Map<String, Section> getSectionDependencies() {
        if (mSectionDependencies == null && sections != null) {
            Map<String, Section> dependencies = new LinkedHashMap<>();
            JsonElement list = sections.get(KEY_DEPENDENCIES);
            if (list != null && list.isJsonArray()) {
                Gson gson = new Gson();
                for (JsonElement element : list.getAsJsonArray()) {
                    Section section = gson.fromJson(element, Section.class);
                    if (section != null && section.getId() != null && !dependencies.containsKey(section.getId())) {
                        dependencies.put(section.getId(), section);
                    }
                }
            }
            mSectionDependencies = dependencies;
        }
        return mSectionDependencies;
    }

    /**
     * Ordered sections by key ("default" or a sport code). An id without a section object gives a
     * section holding that id only.
     */
    public Map<String, List<Section>> getSections() {
        if (mSections == null && sections != null) {
            Map<String, Section> dependencies = getSectionDependencies();
            Map<String, List<Section>> result = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : sections.entrySet()) {
                if (KEY_DEPENDENCIES.equals(entry.getKey()) || !entry.getValue().isJsonArray()) {
                    continue;
                }
                List<Section> list = new ArrayList<>();
                for (JsonElement id : entry.getValue().getAsJsonArray()) {
                    if (!id.isJsonPrimitive()) {
                        continue;
                    }
                    Section section = dependencies.get(id.getAsString());
                    if (section == null) {
                        section = new Section();
                        section.setId(id.getAsString());
                    }
                    list.add(section);
                }
                result.put(entry.getKey(), list);
            }
            mSections = result;
        }
        return mSections;
    }
}
