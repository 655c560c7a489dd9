/*
 * Holds the app's in-memory data: the app config (kept on an AppConfigManager), schools, sports,
 * stat descriptors, and the current sport, section and school. It also saves this data to a Bundle
 * and restores it from one. The app config is stored as a JSON string with Gson, while lists and
 * current selections are stored as Parcelables. Lookups match sport and school codes ignoring
 * case. Setting or restoring a current sport or school also writes its code as a persistent
 * property on the config manager. onCreate and onSaveInstanceState run their steps only for a
 * non-null bundle.
 */
package com.elvaria.android.gameday.old_core.application;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.elvaria.android.gameday.old_core.model.appconfig.AppConfig;
import com.elvaria.android.gameday.old_core.model.appconfig.School;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;
import com.elvaria.android.gameday.old_core.model.stats.StatDescriptor;
import com.elvaria.android.gameday.old_core.networking.config.AppConfigManager;

import java.util.ArrayList;
import java.util.List;

public class SLAppState {

    protected static final String TAG = SLAppState.class.getSimpleName();
    /**
     * Fallback codes: the sport code used when no current sport code is set, and the school code
     * matched when no school is given.
     */
    public static final String DEFAULT_SPORT_CODE = "";
    public static final String DEFAULT_SCHOOL_CODE = "";
    /**
     * Created lazily by getAppConfigManager; it also holds the app config itself, which this class
     * reads and writes through its public field.
     */
    protected AppConfigManager mAppConfigManager;
    protected static final String EXTRA_APP_CONFIG = "extra_app_config";
    protected static final String EXTRA_SCHOOLS = "extra_schools";
    protected static final String EXTRA_SPORTS = "extra_sports";
    protected static final String EXTRA_STAT_DESCRIPTOR = "extra_stat_descriptor";
    protected static final String EXTRA_CURRENT_SPORT = "extra_current_sport";
    protected static final String EXTRA_CURRENT_SECTION = "extra_current_section";
    protected static final String EXTRA_CURRENT_SCHOOL = "extra_current_school";

    // -- configuration
    protected List<StatDescriptor> mStatDescriptorList;
    protected List<School> mSchools;
    protected List<Sport> mSports;
    protected Sport mCurrentSport;
    protected Section mCurrentSection;
    protected School mCurrentSchool;

    public SLAppState() {
        // Builds the manager up front so getAppConfig and isLoadedAppConfig read from one instance
        // from the start.
        getAppConfigManager(); // -- initialize
    }

    public AppConfigManager getAppConfigManager() {
        if (mAppConfigManager == null) {
            mAppConfigManager = new AppConfigManager();
        }
        return mAppConfigManager;
    }

    public void setAppConfig(AppConfig appConfig) {
        // The config lives on the manager rather than in a field here, so saveAppConfig and
        // restoreAppConfig work on the manager's field too.
        getAppConfigManager().appConfig = appConfig;
    }

    public AppConfig getAppConfig() {
        return getAppConfigManager().appConfig;
    }

    public List<StatDescriptor> getStatDescriptorList() {
        return mStatDescriptorList;
    }

    public void setStatDescriptorList(List<StatDescriptor> statMappings) {
        mStatDescriptorList = statMappings;
    }

    public List<Sport> getSports() {
        return mSports;
    }

    public List<School> getSchools() {
        return mSchools;
    }

    public Sport getSportBySportCode(String sportCode) {
        // Returns the first sport whose code matches ignoring case. A null code, no loaded sports,
        // or no match all give null, and a sport with a null code never matches.
        if (sportCode == null || mSports == null) return null;
        for (Sport sport : mSports) {
            if (sportCode.equalsIgnoreCase(sport.getSportCode())) {
                return sport;
            }
        }
        return null;
    }

    /**
     * Uses the current sport's code, or DEFAULT_SPORT_CODE when there is no current sport or its
     * code is empty.
     */
    public List<School> getSchoolsForCurrentSport() {
        String sportCode = DEFAULT_SPORT_CODE;
        if (mCurrentSport != null && !TextUtils.isEmpty(mCurrentSport.getSportCode())) {
            sportCode = mCurrentSport.getSportCode();
        }
        return getSchoolsForSportCode(sportCode);
    }

    public List<School> getSchoolsForSportCode(String sportCode) {
        // Always returns a new list, never null. The list is empty when no schools are loaded, the
        // sport is not found, or the sport has no school codes.
        if (TextUtils.isEmpty(sportCode)) sportCode = DEFAULT_SPORT_CODE;
        List<School> schools = new ArrayList<School>();

        if (getSchools() == null || getSchools().isEmpty()) return schools;

        Sport sport = getSportBySportCode(sportCode);
        if (sport == null || sport.getSchoolCodes() == null || sport.getSchoolCodes().isEmpty()) {
            return schools;
        }

        // Results follow the order of the sport's school codes, not the order of the schools list.
        // Every match is added, so sport codes [a, A] with one school "a" yield that school twice,
        // and two schools sharing a code are both added.
        for (String schoolCode : sport.getSchoolCodes()) {
            if (schoolCode == null) continue;
            for (School school : getSchools()) {
                if (school == null) continue;
                if (schoolCode.equalsIgnoreCase(school.getSchoolCode())) {
                    schools.add(school);
                }
            }
        }
        return schools;
    }

    /**
     * A case-insensitive match returns at once; otherwise the result is the first school with
     * DEFAULT_SCHOOL_CODE seen in the scan, or null. Null schools and codes are skipped, and a
     * null schoolCode never matches, so it yields the default school.
     */
    public School getSchoolBySchoolCode(String schoolCode) {
        School defaultSchool = null;
        if (mSchools == null) return null;
        for (School school : mSchools) {
            if (school == null || school.getSchoolCode() == null) continue;
            if (school.getSchoolCode().equalsIgnoreCase(schoolCode)) {
                return school;
            } else if (defaultSchool == null && school.getSchoolCode().equalsIgnoreCase(DEFAULT_SCHOOL_CODE)) {
                defaultSchool = school;
            }
        }
        return defaultSchool;
    }

    public void setSports(List<Sport> sportList) {
        mSports = sportList;
    }

    public void setSchools(List<School> schoolsList) {
        mSchools = schoolsList;
    }

    public boolean isLoadedAppConfig() {
        return getAppConfigManager().appConfig != null;
    }

    public boolean isLoadedStatMappings() {
        return mStatDescriptorList != null;
    }

    public boolean isLoadedSports() {
        return mSports != null;
    }

    public boolean isSetCurrentSport() {
        return mCurrentSport != null;
    }

    public Sport getCurrentSport() {
        return mCurrentSport;
    }

    public void setCurrentSport(Sport selectedSport) {
        // The sport counts as new unless the current one has a non-null code equal to the
        // selection's, ignoring case. A null selection is ignored, so this setter never clears the
        // current sport.
        boolean isNewSport = selectedSport != null && !(mCurrentSport != null && mCurrentSport.getSportCode() != null
                && mCurrentSport.getSportCode().equalsIgnoreCase(selectedSport.getSportCode()));

        if (isNewSport) {
            mCurrentSport = selectedSport;
            // Persists only on change, so reselecting the same code writes nothing.
            getAppConfigManager().setPersistentProperty("sportCode", selectedSport.getSportCode());
        }
    }

    public Section getCurrentSection() {
        return mCurrentSection;
    }

    public void setCurrentSection(Section selectedSection) {
        // Replaced unless the current section's non-null id equals the selected id ignoring case;
        // unlike the sport and school setters, nothing is persisted.
        boolean isNewSection = !(mCurrentSection != null && mCurrentSection.getId() != null
                && mCurrentSection.getId().equalsIgnoreCase(selectedSection.getId()));

        if (isNewSection) {
            mCurrentSection = selectedSection;
        }
    }

    public School getCurrentSchool() {
        return mCurrentSchool;
    }

    public void setCurrentSchool(School selectedSchool) {
        // A null selection falls back to the default school, which may itself be null.
        if (selectedSchool == null) {
            selectedSchool = getSchoolBySchoolCode(DEFAULT_SCHOOL_CODE);
        }

        // The school counts as new unless both schools exist and their codes match ignoring case.
        // If the fallback is null, the current school is cleared and a null code is persisted.
        boolean isNewSchool = !(mCurrentSchool != null && mCurrentSchool.getSchoolCode() != null
                && selectedSchool != null && mCurrentSchool.getSchoolCode().equalsIgnoreCase(selectedSchool.getSchoolCode()));

        if (isNewSchool) {
            mCurrentSchool = selectedSchool;
            String schoolCode = (selectedSchool == null) ? null : selectedSchool.getSchoolCode();
            getAppConfigManager().setPersistentProperty("schoolCode", schoolCode);
        }
    }

    /**
     * Each restore step catches and logs its own exception, so one bad entry does not stop the
     * rest.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreAppConfig(savedInstanceState);
            restoreStatMappings(savedInstanceState);
            restoreSchools(savedInstanceState);
            restoreSports(savedInstanceState);
            restoreCurrentSport(savedInstanceState);
            restoreCurrentSection(savedInstanceState);
            restoreCurrentSchool(savedInstanceState);
        }
    }

    /**
     * Only non-null values are written, so on restore a missing key means the value was null when
     * saved.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            saveAppConfig(outState);
            saveStatMappings(outState);
            saveSchools(outState);
            saveSports(outState);
            saveCurrentSport(outState);
            saveCurrentSection(outState);
            saveCurrentSchool(outState);
        }
    }

    protected void saveAppConfig(Bundle outState) {
        if (getAppConfigManager().appConfig != null) {
            // The config goes in as a Gson JSON string, unlike the other values, which are
            // Parcelables.
            String config = new Gson().toJson(getAppConfigManager().appConfig);
            outState.putString(EXTRA_APP_CONFIG, config);
        }
    }

    protected void saveStatMappings(Bundle outState) {
        if (mStatDescriptorList != null) {
            // Lists are copied into ArrayList because putParcelableArrayList accepts only that
            // type.
            outState.putParcelableArrayList(EXTRA_STAT_DESCRIPTOR, new ArrayList<StatDescriptor>(mStatDescriptorList));
        }
    }

    private void saveSchools(Bundle outState) {
        if (mSchools != null)
            outState.putParcelableArrayList(EXTRA_SCHOOLS, new ArrayList<School>(mSchools));
    }

    protected void saveSports(Bundle outState) {
        if (mSports != null) {
            outState.putParcelableArrayList(EXTRA_SPORTS, new ArrayList<Sport>(mSports));
        }
    }

    protected void saveCurrentSport(Bundle outState) {
        if (mCurrentSport != null) {
            outState.putParcelable(EXTRA_CURRENT_SPORT, mCurrentSport);
        }
    }

    protected void saveCurrentSection(Bundle outState) {
        if (mCurrentSection != null) {
            outState.putParcelable(EXTRA_CURRENT_SECTION, mCurrentSection);
        }
    }

    protected void saveCurrentSchool(Bundle outState) {
        if (mCurrentSchool != null) {
            outState.putParcelable(EXTRA_CURRENT_SCHOOL, mCurrentSchool);
        }
    }

    protected void restoreAppConfig(Bundle savedInstanceState) {
        try {
            String config = savedInstanceState.getString(EXTRA_APP_CONFIG);
            // A missing key leaves the current config as it is; a parse failure is logged and also
            // leaves it unchanged.
            if (config != null) {
                getAppConfigManager().appConfig = new Gson().fromJson(config, AppConfig.class);
            }
        } catch (Exception e) {
            Log.e(TAG, "ERROR [SLAppState.java] : error restoring app config " + e);
        }
    }

    protected void restoreStatMappings(Bundle bundle) {
        try {
            // Unlike the config, a missing key overwrites the field with null.
            mStatDescriptorList = bundle.getParcelableArrayList(EXTRA_STAT_DESCRIPTOR);
        } catch (Exception e) {
            Log.e(TAG, "ERROR [SLAppState.java] : error restoring stat mappings " + e);
        }
    }

    protected void restoreSchools(Bundle bunldle) {
        try {
            mSchools = bunldle.getParcelableArrayList(EXTRA_SCHOOLS);
        } catch (Exception e) {
            Log.e(TAG, "ERROR [SLAppState.java] : error restoring schools");
        }
    }

    protected void restoreSports(Bundle bundle) {
        try {
            mSports = bundle.getParcelableArrayList(EXTRA_SPORTS);
        } catch (Exception e) {
            Log.e(TAG, "ERROR [SLAppState.java] : error restoring sports " + e);
        }
    }

    protected void restoreCurrentSport(Bundle bundle) {
        try {
            // Restoring writes the sport code to the config manager again, as setCurrentSport does
            // on a change.
            mCurrentSport = bundle.<Sport>getParcelable(EXTRA_CURRENT_SPORT);
            if (mCurrentSport != null) {
                getAppConfigManager().setPersistentProperty("sportCode", mCurrentSport.getSportCode());
            }
        } catch (Exception e) {
            Log.e(TAG, "ERROR [SLAppState.java] : error restoring current sport " + e);
        }
    }

    protected void restoreCurrentSection(Bundle bundle) {
        try {
            mCurrentSection = bundle.<Section>getParcelable(EXTRA_CURRENT_SECTION);
        } catch (Exception e) {
            Log.e(TAG, "ERROR [SLAppState.java] : error restoring current section " + e);
        }
    }

    protected void restoreCurrentSchool(Bundle bundle) {
        try {
            // Restoring writes the school code to the config manager again, as setCurrentSchool
            // does on a change.
            mCurrentSchool = bundle.<School>getParcelable(EXTRA_CURRENT_SCHOOL);
            if (mCurrentSchool != null) {
                getAppConfigManager().setPersistentProperty("schoolCode", mCurrentSchool.getSchoolCode());
            }
        } catch (Exception e) {
            Log.e(TAG, "ERROR [SLAppState.java] : error restoring current school " + e);
        }
    }
}
