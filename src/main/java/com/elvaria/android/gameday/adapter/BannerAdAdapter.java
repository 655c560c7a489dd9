/*
 * Adds inline banner ads to list adapters. A subclass's getView hands its row view and holder to
 * initBannerAdViews, then calls displayBannerAd, which uses the row position and the ad frequency
 * to decide whether that row gets a banner. A banner that is shown is built fresh, tagged with a
 * category chosen by the subclass type, and revealed with a zoom animation once it loads;
 * otherwise the row's container is hidden and emptied. The holder field is shared state, so
 * initBannerAdViews or setHolder must run for a row before displayBannerAd acts on it.
 */
package com.elvaria.android.gameday.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.utils.SizeUtils;
import com.elvaria.android.gameday.utils.AdUtil;
import com.elvaria.android.gameday.utils.InlineAdUtils;
import com.elvaria.android.gameday.utils.MetaData;

public class BannerAdAdapter<Type> extends ArrayAdapter<Type> {

    /**
     * Values for displayBannerAd's showDoubleheaders argument; true selects the position-aware
     * banner factory.
     */
    protected static final boolean DONT_SHOW_FLEXIBLE_ADS = false;
    protected static final boolean SHOW_FLEXIBLE_ADS = true;
    /**
     * Holder of the row currently being bound, replaced on each bind.
     */
    private ViewHolder holder;
    /**
     * True until the first banner is loaded. The first banner is tagged top1 and every later one
     * mid, and nothing in this class sets the flag back.
     */
    private boolean isTopAd = true;
    /**
     * Number of rows between banners, read once from app metadata at construction.
     */
    private int frequency;

    public BannerAdAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);

        setAdFrequency();
    }

    /**
     * Looks up the banner container inside the row view; does nothing when no holder is set.
     */
    private void initBannerAdViews(@NonNull View currentView) {
        // Make sure the holder isn't null
        if (null != this.holder) {
            this.holder.bannerContainer = (LinearLayout)currentView.findViewById(R.id.view_admob_banner_container);
        }
    }

    protected void initBannerAdViews(@NonNull View currentView, @NonNull ViewHolder holder) {
        this.holder = holder;
        initBannerAdViews(currentView);
    }

    protected void setHolder(ViewHolder holder) {
        this.holder = holder;
    }

    /**
     * Returns true only when a banner load was started; with no holder or container, nothing
     * changes and the result is false.
     */
    protected boolean displayBannerAd(int position, boolean showDoubleheaders) {
        boolean displayed = false;
        // If the holder is not null and the bannerContainer is not null
        if (null != this.holder && null != this.holder.bannerContainer) {
            if (shouldShowBanner(position)) {
                loadBannerAd(this.holder, position, showDoubleheaders);
                isTopAd = false;
                displayed = true;
            } else {
                // Ensure the views are updated appropriately
                hideBannerAd();
            }
        }
        return displayed;
    }

    protected void hideBannerAd() {
        // If the holder is not null and the bannerContainer is not null
        if (null != this.holder && null != this.holder.bannerContainer) {
            // Hide the bannerContainer
            this.holder.bannerContainer.setVisibility(View.GONE);
            // Remove all the views within the container
            holder.bannerContainer.removeAllViews();
        }
    }

    protected void loadBannerAd(final ViewHolder holder, int position, boolean showDoubleHeaders) {

        // The row's earlier banner is released before the new one replaces it.
        if (holder.bannerAdView != null) {
            holder.bannerAdView.destroy();
        }
        if (showDoubleHeaders) {
            holder.bannerAdView = AdUtil.createAdBannerView(this.getContext(), position);
        } else {
            holder.bannerAdView = AdUtil.createAdBannerView(this.getContext());
        }
        holder.bannerContainer.removeAllViews();
        holder.bannerContainer.addView(holder.bannerAdView);
        // Subclasses other than the three checked below get an empty category.
        String category = "";
        if (this instanceof GamedaySocialAdapter) {
            category = getContext().getResources().getString(R.string.admob_gamedaystream);
        } else if (this instanceof GamedayEventListAdapter) {
            category = getContext().getResources().getString(R.string.admob_scoresandschedules);
        } else if (this instanceof GamedayMediaAdapter) {
            category = getContext().getResources().getString(R.string.admob_media);
        }

        // The first banner shown by this adapter gets top1; every later one gets mid.
        String taxonomy = isTopAd ? "top1" : "mid";

        InlineAdUtils.showBannerAd(getContext().getApplicationContext(), holder.bannerAdView, holder.bannerContainer,
                category, taxonomy, new InlineAdUtils.AdLoadedListener() {
                    @Override
                    public void onAdLoaded() {

                        // Runs only after the ad arrives, so the container stays hidden until
                        // then; its height comes from the loaded ad's size.
                        int pixelHeight = holder.bannerAdView.getAdSize().getHeight();

                        // Convert the pixel height to a device independent size
                        int deviceIndependentHeight = SizeUtils.convertPixelsToDensityPixels(pixelHeight);

                        // Set the banner ad container height to the device independent pixel height
                        holder.bannerContainer.getLayoutParams().height = deviceIndependentHeight;

                        // Make the banner ad container visible
                        holder.bannerContainer.requestLayout();
                        holder.bannerContainer.setVisibility(View.VISIBLE);
                        holder.bannerAdView.setVisibility(View.VISIBLE);

                        // Load animation for the banner ad container
                        Animation zoomInAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(),
                                R.anim.zoom_in);
                        // Start the zoom animation for the banner ad container
                        holder.bannerContainer.startAnimation(zoomInAnim);

                    }

                });
    }

    /**
     * Position that banner spacing is measured from. The base class returns 0, so banners are
     * counted from the top of the list.
     */
    public int getScrollToSelection() {
        return 0;
    }

    /**
     * With frequency 5 and a start of 0, positions 0, 5 and 10 show a banner, while 7 gives 7/5 =
     * 1.4, which has a fraction, so it doesn't. With a start of 5, position 0 also gets one
     * because |5 - 0| = 5. A frequency of 0 shows none, and a one-item list shows a banner on its
     * only row at any nonzero frequency.
     */
    protected boolean shouldShowBanner(int position) {
        boolean show = false;
        int relativePosition;
        int adfrequency = this.getAdFrequency();
        if (adfrequency != 0) {
            int firstPosition = 0;
            relativePosition = position;
            // A negative start means there is no anchor, so distance is the raw position from 0.
            if (this.getScrollToSelection() > -1) {
                firstPosition = getScrollToSelection();
                relativePosition = Math.abs(firstPosition - position);
            }
            if (position == firstPosition || relativePosition == adfrequency || this.getCount() == 1) {
                show = true;
            } else if (relativePosition > adfrequency) {
                // Rows farther away than one frequency step qualify only at exact multiples of the
                // frequency.
                show = (float) (relativePosition) / (adfrequency) % 1 == 0;
            }
        }
        return show;
    }

    private void setAdFrequency() {
        if (MetaData.containsKey(this.getContext(), getContext().getString(R.string.metadata_key_ad_frequency))) {
            // The metadata value is unboxed as a Double and truncated to int, so 4.0 becomes 4.
            frequency = (int) (double) (Double)
                    MetaData.getValue(this.getContext(), this.getContext().getString(R.string.metadata_key_ad_frequency));
        } else {
            // Default used when the metadata has no frequency key.
            frequency = 5;
        }
    }

    public int getAdFrequency() {
        return frequency;
    }

    /**
     * Per-row views the banner code needs; subclasses extend it with their own views.
     */
    protected static class ViewHolder {
        protected LinearLayout bannerContainer;
        protected PublisherAdView bannerAdView;
    }
}
