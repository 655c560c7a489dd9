/*
 * Single-row list adapter for the live screen when there is no featured game. The row shows a
 * no-game message with the school logo and, when a scoreboard sponsor with an image is configured,
 * a sponsor image. updateAd resolves the sponsor's image URL through the app config and loads it
 * with Picasso. On success it shows the image and sends a view event, and it makes a tap open the
 * sponsor's click URL and send a tap event. The image stays hidden until a load succeeds.
 */
package com.elvaria.android.gameday.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.model.SponsorItem;
import com.elvaria.android.gameday.old_core.model.appconfig.Feed;
import com.elvaria.android.gameday.old_core.utils.ImageUtil;
import com.elvaria.android.gameday.utils.AnalyticsUtil;
import com.elvaria.android.gameday.utils.IntentUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class GamedayLiveNoEventAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        // Always exactly one row, which has no backing item.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // The row view is inflated once and then reused; every bind resets it below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_live_no_event, parent, false);
        }

        // This layout's banner include is always hidden here.
        convertView.findViewById(R.id.inc_admob_banner).setVisibility(View.GONE);

        ((TextView)convertView.findViewById(R.id.error_text)).setText(parent.getContext().getString(R.string.text_no_featured_game_available_error));

        GamedayApplication application = (GamedayApplication) parent.getContext().getApplicationContext();
        ImageUtil.loadFeedImage(application,
                                     parent.getContext(),
                                     parent.getResources(),
                                     (ImageView) convertView.findViewById(R.id.error_image),
                                     "schoolLogoLight");

        ImageView sponsorImageView = (ImageView) convertView.findViewById(R.id.inprogress_sponsor_image);
        // Hidden first so the image appears only after a successful load.
        sponsorImageView.setVisibility(View.GONE);
        updateAd(application, parent.getContext(), sponsorImageView);

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    private void updateAd(final GamedayApplication application, final Context context, final ImageView sponsorImage) {
        // Nothing is loaded when there is no sponsor list, no scoreboard sponsor, no image URL or
        // no image view, which leaves the image hidden.
        if (application.getSponsorsList() != null) {
            final SponsorItem sponsor = application.getSponsorsList().getSponsorByType(context.getString(R.string.sponsor_type_scoreboard));

            if (sponsor != null && !TextUtils.isEmpty(sponsor.getImgUrl())
                    && sponsorImage != null) {

                // The image URL is wrapped in a Feed so the config manager can return its
                // populated form.
                Feed feed = new Feed();
                feed.setUrl(sponsor.getImgUrl());
                String adImageUrl = application.getAppState().getAppConfigManager().getPopulatedFeedUrl(feed);
                Picasso.with(context).load(adImageUrl).into(sponsorImage, new Callback() {

                    // Each bind creates a new callback, so the view event is sent at most once per
                    // bind.
                    private boolean mHasSeenAd = false;

                    @Override
                    public void onSuccess() {

                        if (!mHasSeenAd) {
                            // A null sponsor name becomes an empty string and no view event is
                            // sent for that load; an empty name also sends none.
                            if (sponsor.getSponsorName() == null) {
                                sponsor.setSponsorName("");
                            } else if (!TextUtils.isEmpty(sponsor.getSponsorName())) {
                                if (context.getResources().getBoolean(R.bool.send_analytics)) {
                                    String label = AnalyticsUtil.buildLabel(
                                            application.getAppState().getCurrentSport().getSportName(),
                                            "Game Center - Scoreboard",
                                            sponsor.getSponsorName());
                                    AnalyticsUtil.sendAnalyticsEvent("Sponsor", "View", label);
                                }
                            }
                            // Set even when no event was sent, so later successes on this callback
                            // don't try again.
                            mHasSeenAd = true;
                        }

                        sponsorImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        sponsorImage.setVisibility(View.GONE);
                    }
                });

                // The listener is attached before the image loads, but a view that is GONE
                // receives no taps.
                sponsorImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap does nothing without a click URL or when no activity can handle
                        // the view intent.
                        if (sponsor != null && !TextUtils.isEmpty(sponsor.getClickUrl())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(sponsor.getClickUrl()));

                            if (IntentUtils.isIntentAvailable(application.getPackageManager(), intent)) {
                                context.startActivity(intent);

                                // Unlike the view event, the tap event is still sent, with an
                                // empty name, when the name was null.
                                if (sponsor.getSponsorName() == null) {
                                    sponsor.setSponsorName("");
                                }

                                if (context.getResources().getBoolean(R.bool.send_analytics)) {
                                    String label = AnalyticsUtil.buildLabel(
                                            application.getAppState().getCurrentSport().getSportName(),
                                            "Game Center - Scoreboard",
                                            sponsor.getSponsorName());
                                    AnalyticsUtil.sendAnalyticsEvent("Sponsor", "Tap", label);
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
