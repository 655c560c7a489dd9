/*
 * Persists the current sport and the current section as Gson JSON strings in the default shared
 * preferences, each under its own fixed key, and reads them back into objects of the same type. A
 * load returns stored data only after the matching save has run, since each load parses whatever
 * string sits under its key.
 */
package com.elvaria.android.gameday.old_core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;

public class NavigationUtils {

	public static void saveCurrentSport(Context context, Sport currentSport) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Gson gson = new Gson();
		String sportJson = gson.toJson(currentSport);
		// apply() writes to disk asynchronously, so this returns before the write finishes, while
		// a later load in the same process already sees the new value.
		settings.edit().putString("CURRENT_SPORT", sportJson).apply();
	}

	public static Sport loadCurrentSport(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Gson gson = new Gson();
		String sportJson = settings.getString("CURRENT_SPORT","");
		return gson.fromJson(sportJson, Sport.class);
	}

	public static void saveCurrentSection(Context context, Section currentSection) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Gson gson = new Gson();
		String sectionJson = gson.toJson(currentSection);
		settings.edit().putString("CURRENT_SECTION", sectionJson).apply();
	}

	public static Section loadCurrentSection(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Gson gson = new Gson();
		String sectionJson = settings.getString("CURRENT_SECTION","");
		return gson.fromJson(sectionJson, Section.class);
	}

}
