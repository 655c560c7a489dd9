/*
 * Describes the tabs of the main navigation as the Page enum. Each page holds an id string, a
 * title resource, on and off icon resources and an optional custom layout. Static helpers turn a
 * Page into a new fragment or into a section id string from resources. The icon getters build a
 * StateListDrawable in which a disabled, unselected tab shows a faded white copy of its off icon.
 * The outer class only holds these helpers and cannot be instantiated.
 */
package com.elvaria.android.gameday.model;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.fragment.GameCenterFragment;
import com.elvaria.android.gameday.fragment.GameDayGoogleMapFragment;
import com.elvaria.android.gameday.fragment.GameDayMoreFragment;
import com.elvaria.android.gameday.fragment.GameDaySocialFragment;
import com.elvaria.android.gameday.fragment.GamedayMediaFragment;
import com.elvaria.android.gameday.fragment.ScoresAndSchedulesFragment;
import com.elvaria.android.gameday.utils.BitmapUtils;

public class TabSection {

    /**
     * MEDIA and MEDIA_LIVE both use ID_MEDIA, so getId cannot tell them apart.
     */
    public static final String ID_RANKINGS = "rankings";
    public static final String ID_SOCIAL_STREAM = "stream";
    public static final String ID_GAME_CENTER = "live";
    public static final String ID_MEDIA = "media";
    public static final String ID_MAP = "map";
    public static final String ID_SCHEDULES = "schedules";
    public static final String ID_MORE = "more";

    public enum Page {
        RANKINGS(ID_RANKINGS, R.string.section_rankings, R.drawable.ic_rankings_on, R.drawable.ic_rankings_off),
        SOCIAL_STREAM(ID_SOCIAL_STREAM, R.string.section_title_social_stream, R.drawable.ic_social_on, R.drawable.ic_social_off),
        GAME_CENTER(ID_GAME_CENTER, R.string.section_title_game_center, R.drawable.ic_gamecenter_on, R.drawable.ic_gamecenter_off),
        /**
         * Only the two media pages pass a custom layout; the four-argument constructor gives every
         * other page -1.
         */
        MEDIA(ID_MEDIA, R.string.section_title_media, R.drawable.ic_media_on, R.drawable.ic_media_off, R.layout.btn_media),
        MEDIA_LIVE(ID_MEDIA, R.string.section_title_media, R.drawable.ic_media_on, R.drawable.ic_media_off, R.layout.btn_media),
        MAP(ID_MAP, R.string.section_title_gameday_map, R.drawable.ic_maps_on, R.drawable.ic_maps_off),
        SCHEDULES(ID_SCHEDULES, R.string.section_title_schedules, R.drawable.ic_schedules_on, R.drawable.ic_schedules_off),
        MORE(ID_MORE, R.string.section_title_more, R.drawable.ic_more_on, R.drawable.ic_more_off);

        private final String id;
        private final int titleResource;
        private final int icon_selected;
        private final int icon_unselected;
        /**
         * -1 means the page has no custom layout.
         */
        private final int customLayoutResource;

        public int getCustomLayoutResource() {
            return customLayoutResource;
        }

        Page(String id, int titleResource, int icon_selected, int icon_unselected, int customLayoutResource) {
            this.id = id;
            this.titleResource = titleResource;

            this.icon_selected = icon_selected;
            this.icon_unselected = icon_unselected;

            this.customLayoutResource = customLayoutResource;
        }

        Page(String id, int titleResource, int icon_selected, int icon_unselected) {
            this.id = id;
            this.titleResource = titleResource;

            this.icon_selected = icon_selected;
            this.icon_unselected = icon_unselected;

            this.customLayoutResource = -1;
        }

        public String getId() {
            return this.id;
        }

        public int getTitleResource() {
            return titleResource;
        }

        public int getSelectedIconDrawableResource() {
            return this.icon_selected;
        }

        public int getUnselectedIconDrawableResource() {
            return this.icon_unselected;
        }

        public Drawable getSelectedIconDrawable(Context context) {
            return ResourcesCompat.getDrawable(context.getResources(), getSelectedIconDrawableResource(), null);
        }

        public Drawable getUnselectedIconDrawable(Context context) {
            return ResourcesCompat.getDrawable(context.getResources(), getUnselectedIconDrawableResource(), null);
        }

        /**
         * StateListDrawable uses the first entry that matches, so order matters. A selected tab
         * shows the on icon even when disabled. A disabled, unselected tab matches the faded entry
         * before the plain off entry.
         */
        public Drawable getStateListDrawable(Context context) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_selected}, getSelectedIconDrawable(context));
            states.addState(new int[] {-android.R.attr.state_enabled}, TabSection.applyAlphaToUnselectedDrawable(context, getUnselectedIconDrawable(context)));
            states.addState(new int[] {-android.R.attr.state_selected}, getUnselectedIconDrawable(context));
            return states;
        }

        /**
         * Same layout as above, but with the given drawable ids in place of the page's own icons.
         * The faded copy is a new drawable, so its alpha does not change offIcon.
         */
        public Drawable getStateListDrawable(Context context, int onDrawableId, int offDrawableId) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_selected}, ResourcesCompat.getDrawable(context.getResources(), onDrawableId, null));
            Drawable offIcon = ResourcesCompat.getDrawable(context.getResources(), offDrawableId, null);
            states.addState(new int[] {-android.R.attr.state_enabled}, TabSection.applyAlphaToUnselectedDrawable(context, offIcon));
            states.addState(new int[] {-android.R.attr.state_selected}, offIcon);
            return states;
        }

        public String getTitle(Context context) {
            return context.getString(getTitleResource());
        }
    }

    /**
     * Throwing here means even a reflective call through this constructor cannot produce an
     * instance.
     */
    private TabSection() throws InstantiationException {
        throw new InstantiationException("Utility class, not meant to be instantiated");
    }

    /**
     * Returns a new fragment on every call. A null argument throws NullPointerException from the
     * switch. Every current constant has a case, so the default only covers constants added later.
     */
    public static Fragment getFragment(Page sectionEnum) {
        Fragment fragment;
        switch (sectionEnum) {
            case RANKINGS:
                try {
                    // Loaded by name, so it must exist at runtime with an accessible no-argument
                    // constructor; otherwise a RuntimeException wraps the cause.
                    Class<?> aClass = Class.forName("com.elvaria.android.gameday.fragment." +
                            "GamedayRankingsStaticFragment");
                    fragment = (Fragment) aClass.newInstance();
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                    throw new RuntimeException("Issue accessing GamedayRankingsStaticFragment.", e);
                }
                break;
            case SOCIAL_STREAM:
                fragment = new GameDaySocialFragment();
                break;
            case GAME_CENTER:
                fragment = new GameCenterFragment();
                break;
            case SCHEDULES:
                fragment = new ScoresAndSchedulesFragment();
                break;
            case MEDIA:
            case MEDIA_LIVE:
                fragment = new GamedayMediaFragment();
                break;
            case MAP:
                fragment = new GameDayGoogleMapFragment();
                break;
            case MORE:
                fragment = new GameDayMoreFragment();
                break;
            default:
                fragment = new GameDaySocialFragment();
                break;
        }
        return fragment;
    }

    /**
     * Returns the section id string resource, not the Page id; for example, SCHEDULES maps to
     * section_id_gameday_scores.
     */
    public static String getMappedSectionId(Context context, Page sectionEnum) {
        String sectionIdMappedToStringResourceId;
        switch (sectionEnum) {
            case RANKINGS:
                sectionIdMappedToStringResourceId = context.getString(R.string.section_id_gameday_rankings);
                break;
            case SOCIAL_STREAM:
                sectionIdMappedToStringResourceId = context.getString(R.string.section_id_gameday_stream);
                break;
            case GAME_CENTER:
                sectionIdMappedToStringResourceId = context.getString(R.string.section_id_gameday_live);
                break;
            case SCHEDULES:
                sectionIdMappedToStringResourceId = context.getString(R.string.section_id_gameday_scores);
                break;
            case MEDIA:
            case MEDIA_LIVE:
                sectionIdMappedToStringResourceId = context.getString(R.string.section_id_gameday_media);
                break;
            case MAP:
                sectionIdMappedToStringResourceId = context.getString(R.string.section_id_gameday_map);
                break;
            case MORE:
                sectionIdMappedToStringResourceId = context.getString(R.string.section_id_gameday_more);
                break;
            default:
                sectionIdMappedToStringResourceId = context.getString(R.string.section_id_gameday_stream);
                break;
        }
        return sectionIdMappedToStringResourceId;
    }

    /**
     * Colorizes with the white color resource and then sets alpha 64 of 255, which is about 25%
     * opacity.
     */
    public static Drawable applyAlphaToUnselectedDrawable(Context context, Drawable unselected) {
        Drawable result = new BitmapDrawable(context.getResources(), BitmapUtils.colorizeDrawable(unselected, android.R.color.white));
        result.setAlpha(64);
        return result;
    }

}
