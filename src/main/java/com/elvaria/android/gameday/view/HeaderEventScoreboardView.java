/*
 * Scoreboard header that builds on LoadingScoreboardView by adding team logos and a sponsor image.
 * update lets the parent run first and then loads the light-style logo for each side. updateAd
 * looks up the scoreboard sponsor, loads its image through the populated feed URL, and shows the
 * image only once loading succeeds. It also sets a tap handler that opens the sponsor's click URL.
 * Both the first successful display of a sponsor and each tap can send an analytics event.
 */
package com.elvaria.android.gameday.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.model.SponsorItem;
import com.elvaria.android.gameday.old_core.event.view.state.IconType;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.appconfig.Feed;
import com.elvaria.android.gameday.utils.AnalyticsUtil;
import com.elvaria.android.gameday.utils.IntentUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Quick-return scoreboard above the Game Center, schedule detail and fan guide lists: team logos,
 * names, scores and the game status, with the scoreboard sponsor's image. A null update keeps the
 * header as it is, showing no event.
 */
public class HeaderEventScoreboardView extends LoadingScoreboardView {
    /**
     * Used as the location part of the sponsor analytics label.
     */
    private static final String ANALYTICS_LOCATION = "Game Center - Scoreboard";

    private ImageView mAwayLogo;
    private ImageView mHomeLogo;
    private ImageView mSponsorImage;
    /**
     * The sponsor whose "View" event was last sent; it is compared by reference.
     */
    private SponsorItem mShownSponsor;

    public HeaderEventScoreboardView(Context context) {
        this(context, null);
    }

    public HeaderEventScoreboardView(Context context, AttributeSet attrs) {
        // While loading the content keeps its place.
        super(context, attrs, R.layout.view_header_event_scoreboard, INVISIBLE);
        setOrientation(VERTICAL);
        mAwayLogo = (ImageView) findViewById(R.id.scoreboard_away_logo);
        mHomeLogo = (ImageView) findViewById(R.id.scoreboard_home_logo);
        mSponsorImage = (ImageView) findViewById(R.id.scoreboard_sponsor_image);
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        super.update(eventWrapper);
        // A null wrapper leaves both logos as they were.
        if (eventWrapper != null) {
            loadLogo(eventWrapper.getAwayTeamLogoUrl(getContext(), IconType.LIGHT), mAwayLogo);
            loadLogo(eventWrapper.getHomeTeamLogoUrl(getContext(), IconType.LIGHT), mHomeLogo);
        }
    }

    private void loadLogo(String url, ImageView logo) {
        if (TextUtils.isEmpty(url)) {
            // Clears the image so a previous team's logo does not remain when the new URL is
            // empty.
            logo.setImageDrawable(null);
        } else {
            Picasso.with(getContext()).load(url).into(logo);
        }
    }

    /**
     * Shows the scoreboard-type sponsor's image, tapping through to its click URL. A "View" is
     * sent once per sponsor shown, a "Tap" per tap.
     */
    public void updateAd(final GamedayApplication application) {
        // A missing sponsor list is treated the same as having no scoreboard sponsor.
        final SponsorItem sponsor = application.getSponsorsList() == null ? null
                : application.getSponsorsList().getSponsorByType(getContext().getString(R.string.sponsor_type_scoreboard));
        if (sponsor == null || TextUtils.isEmpty(sponsor.getImgUrl())) {
            mSponsorImage.setVisibility(GONE);
            return;
        }

        // The image URL is wrapped in a Feed only to pass it through getPopulatedFeedUrl.
        Feed feed = new Feed();
        feed.setUrl(sponsor.getImgUrl());
        String imageUrl = application.getAppState().getAppConfigManager().getPopulatedFeedUrl(feed);
        Picasso.with(getContext()).load(imageUrl).into(mSponsorImage, new Callback() {
            @Override
            public void onSuccess() {
                mSponsorImage.setVisibility(VISIBLE);
                // Calling updateAd again with the same SponsorItem object sends no second "View"
                // event. A different object with the same data does send one.
                if (mShownSponsor != sponsor) {
                    mShownSponsor = sponsor;
                    sendSponsorAnalytics(application, sponsor, "View");
                }
            }

            @Override
            public void onError() {
                mSponsorImage.setVisibility(GONE);
            }
        });

        // The listener is set before the image finishes loading. A hidden image cannot be tapped,
        // so taps count only while it is shown.
        mSponsorImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(sponsor.getClickUrl())) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getClickUrl()));
                // "Tap" is sent only when a browser or other app actually opens the URL.
                if (IntentUtils.isIntentAvailable(application.getPackageManager(), intent)) {
                    getContext().startActivity(intent);
                    sendSponsorAnalytics(application, sponsor, "Tap");
                }
            }
        });
    }

    private void sendSponsorAnalytics(GamedayApplication application, SponsorItem sponsor, String action) {
        // Analytics are sent only if the build flag allows it, the sponsor has a name and a sport
        // is selected, because the label needs both.
        if (getResources().getBoolean(R.bool.send_analytics) && !TextUtils.isEmpty(sponsor.getSponsorName())
                && application.getAppState().getCurrentSport() != null) {
            AnalyticsUtil.sendAnalyticsEvent("Sponsor", action, AnalyticsUtil.buildLabel(
                    application.getAppState().getCurrentSport().getSportName(), ANALYTICS_LOCATION, sponsor.getSponsorName()));
        }
    }
}
