/*
 * Requests a targeted banner into a caller-supplied PublisherAdView and reveals its container with
 * a zoom-in animation once the ad loads. The caller gives the ad view, the container to reveal,
 * the targeting section and position, and an optional callback. No request is made when the
 * current sport has no code.
 */
package com.elvaria.android.gameday.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.SLApplication;

public class InlineAdUtils {
    public static void showBannerAd(final Context context, PublisherAdView adView, final LinearLayout adContainer, String section, String position,
                                    final AdLoadedListener listener) {

        // The cast requires the passed context to be the application object itself. A null sport
        // code skips the whole request, so the container keeps whatever visibility it already had.
        String selectedSportCode = ((SLApplication) context).getAppState().getCurrentSport().getSportCode();

        if (selectedSportCode != null) {
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Visibility is only changed here, after a successful load. The optional
                    // listener is notified after the animation has started.
                    adContainer.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
                    adContainer.startAnimation(anim);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            });

            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

            GamedayApplication app = (GamedayApplication) context.getApplicationContext();
            // Targeting keys are sent as they stand: the school code resource, the caller's
            // section, the sport code when the full app state chain is non-null, an optional test
            // flag, and finally the position.
            builder.addCustomTargeting("s1", context.getResources().getString(R.string.school_code));
            builder.addCustomTargeting("s2", section);
            if (app.getAppState() != null && app.getAppState().getCurrentSport() != null) {
                if (app.getAppState().getCurrentSport().getSportCode() != null) {
                    builder.addCustomTargeting("s3", app.getAppState().getCurrentSport().getSportCode());
                }
            }

            // When the environment resource equals "int", ignoring case, the request is also
            // tagged test=on.
            if (context.getResources().getString(R.string.environment).equalsIgnoreCase("int")) {
                builder.addCustomTargeting("test", "on");
            }

            builder.addCustomTargeting("pos", position);

            PublisherAdRequest request = builder.build();
            adView.loadAd(request);
            adView.setScrollContainer(false);
        }
    }

    public interface AdLoadedListener {
        void onAdLoaded();
    }
}
