/*
 * Builds ad unit ids and ad requests for Google Mobile Ads publisher banners. An ad unit id is a
 * prefix, either an override or a base plus the school code, followed by a suffix picked from the
 * section id. The request builder adds custom targeting for school, section, sport and slot
 * position, and the banner factories create centered PublisherAdViews using the game-day-stream
 * unit id.
 */
package com.elvaria.android.gameday.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;

public class AdUtil {

    /**
     * A null section passes a null id, which yields the prefix with no suffix.
     */
    public static String getAdUnitId(Context context, Section selectedSection) {
        return getAdUnitId(context, (selectedSection != null ? selectedSection.getId() : null));
    }
    /**
     * sectionId here is a string resource id and is resolved to its text before the lookup.
     */
    public static String getAdUnitId(Context context, int sectionId) {
        return getAdUnitId(context, context.getString(sectionId));
    }
    /**
     * A non-empty admob_override replaces both the base and the school code. The suffix comes from
     * the first section id string that matches; the bracket and last branches ignore case, while
     * the rest must match exactly. A null or unmatched id yields the prefix alone. For example, an
     * id equal to the section_id_gameday_map text gives the prefix plus admob_gamedaymap.
     */
    public static String getAdUnitId(Context context, String sectionId) {
        StringBuilder builder = new StringBuilder();

        String override = context.getString(R.string.admob_override);
        if (!TextUtils.isEmpty(override)) {
            builder.append(override);
        } else {
            builder.append(context.getString(R.string.admob_base));
            builder.append(context.getString(R.string.school_code));
        }

        if (sectionId != null ) {
            if (sectionId.equals(context.getString(R.string.section_id_gameday_stream))) {
                builder.append(context.getString(R.string.admob_gamedaystream));
            } else if (sectionId.equals(context.getString(R.string.section_id_gameday_guide))) {
                builder.append(context.getString(R.string.admob_fanguide));
            } else if (sectionId.equals(context.getString(R.string.section_id_gameday_live))) {
                builder.append(context.getString(R.string.admob_gamecenter));
            } else if (sectionId.equals(context.getString(R.string.section_id_gameday_live_preview))) {
                builder.append(context.getString(R.string.admob_gamecenterpreview));
            } else if (sectionId.equals(context.getString(R.string.section_id_gameday_live_recap))) {
                builder.append(context.getString(R.string.admob_gamecenterrecap));
            } else if (sectionId.equals(context.getString(R.string.section_id_gameday_audio))) {
                builder.append(context.getString(R.string.admob_liveaudio));
            } else if (sectionId.equals(context.getString(R.string.section_id_gameday_scores))) {
                builder.append(context.getString(R.string.admob_scoresandschedules));
            } else if (sectionId.equals(context.getString(R.string.section_id_gameday_media))) {
                builder.append(context.getString(R.string.admob_media));
            } else if (sectionId.equals(context.getString(R.string.section_id_gameday_map))) {
                builder.append(context.getString(R.string.admob_gamedaymap));
            } else if (sectionId.equalsIgnoreCase(context.getString(R.string.section_id_gameday_bracket))) {
                builder.append(context.getString(R.string.admob_bracket));
            }else if (sectionId.equalsIgnoreCase(context.getString(R.string.admob_gamedaystream))){
                builder.append(context.getString(R.string.admob_gamedaystream));
            }
        }

        return builder.toString();
    }

    /**
     * Returns the builder unbuilt so callers can add more before calling build(). The application
     * context must be a GamedayApplication, and s3 is set only when app state, current sport and
     * sport code are all non-null.
     */
    public static PublisherAdRequest.Builder createPublisherAdRequestBuilder(Context context, String section, String position) {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        GamedayApplication application = (GamedayApplication)context.getApplicationContext();

        builder.addCustomTargeting("s1", context.getResources().getString(R.string.school_code));

        builder.addCustomTargeting("s2", section);

        if (application.getAppState() != null && application.getAppState().getCurrentSport() != null &&
                application.getAppState().getCurrentSport().getSportCode() != null) {
            builder.addCustomTargeting("s3", application.getAppState().getCurrentSport().getSportCode());
        }

        // Do not test on live
        if (context.getResources().getString(R.string.environment).equalsIgnoreCase("int")) {
            builder.addCustomTargeting("test", "on");
        }

        builder.addCustomTargeting("pos", position);

        // Test devices are registered only while the resource flag is on, and blank array entries
        // are skipped.
        if (context.getResources().getBoolean(R.bool.use_ads_test_device)) {
            String[] testDevices = context.getResources().getStringArray(R.array.test_devices);
            for (String device : testDevices) {
                if (!TextUtils.isEmpty(device)) {
                    builder.addTestDevice(device);
                }
            }
        }

        return builder;
    }

    public static PublisherAdView createAdBannerView(Context context) {
        return AdUtil.createAdBannerViewWithCustomAdSize(context, AdSize.BANNER);
    }

    /**
     * @param position 0 = banner only, otherwise banner or medium rectangle
     */
    public static PublisherAdView createAdBannerView(Context context, int position) {
        PublisherAdView adView = new PublisherAdView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        adView.setLayoutParams(params);
        // Any position other than 0, negatives included, allows both banner and medium rectangle
        // sizes.
        if (position == 0) {
            adView.setAdSizes(AdSize.BANNER);
        } else {
            adView.setAdSizes(AdSize.BANNER, AdSize.MEDIUM_RECTANGLE);
        }
        adView.setAdUnitId(AdUtil.getAdUnitId(context, R.string.admob_gamedaystream));

        return adView;
    }

    /**
     * Uses the same full-width, wrap-height, centered layout as the position-based factory, but
     * with the single size the caller gives.
     */
    public static PublisherAdView createAdBannerViewWithCustomAdSize(Context context,
                                                                     AdSize adSize) {
        PublisherAdView adView = new PublisherAdView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        adView.setLayoutParams(params);
        adView.setAdSizes(adSize);
        // The unit id ignores the caller's section and is always the game-day-stream one.
        adView.setAdUnitId(AdUtil.getAdUnitId(context, R.string.admob_gamedaystream));

        return adView;
    }

}
