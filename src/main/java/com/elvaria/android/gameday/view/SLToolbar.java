/*
 * Sets up a SportSelectorActivity's toolbar by installing the Toolbar as the support action bar,
 * replacing the title area with a custom layout, and keeping references to the title and sport
 * selector views found there. Construction also starts three asynchronous jobs: a background image
 * download, a banner ad request whose arrival swaps the title for a sponsor slot, and a one-time
 * recentering of the title after the first layout pass. Later calls set the title text, switch
 * between an up button and the sport selector, and swap the selector icon.
 */
package com.elvaria.android.gameday.view;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.SLApplication;
import com.elvaria.android.gameday.old_core.navigation.activity.SportSelectorActivity;
import com.elvaria.android.gameday.utils.AdUtil;
import com.elvaria.android.gameday.utils.InlineAdUtils;
import com.elvaria.android.gameday.utils.MetaData;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class SLToolbar {
    private FrameLayout mToolbarTitleSpan;
    private LinearLayout mToolbarTitleWrapper;
    private TextView mToolbarTitleText;
    private RelativeLayout mSportSelectorButton;
    private ImageView mSportSelectorIcon;

    public static final String TAG_CONTENT_CONTAINER = "content_fragment";
    SportSelectorActivity mActivity;
    Toolbar mToolbar;

    public SLToolbar(SportSelectorActivity activity) {
        mActivity = activity;

        // If the layout has no view with this id, the activity's existing support action bar, if
        // any, is configured instead.
        mToolbar = (Toolbar)mActivity.findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mActivity.setSupportActionBar(mToolbar);

        }
        // Without a support action bar nothing below runs, so all view fields stay null; setTitle
        // and setNavigationIcon then do nothing.
        if (mActivity.getSupportActionBar() != null) {
            setToolbarBackground();

            // setDisplayOptions replaces the whole option set, so only the custom view is shown,
            // with no title and no home-as-up.
            mActivity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActivity.getSupportActionBar().setHomeButtonEnabled(false);
            mActivity.getSupportActionBar().setCustomView(R.layout.toolbar_main_activity);

            // These lookups come after setCustomView, so views inflated from toolbar_main_activity
            // can be found.
            mToolbarTitleSpan = (FrameLayout) mActivity.findViewById(R.id.toolbar_title_span);
            mToolbarTitleWrapper = (LinearLayout) mActivity.findViewById(R.id.toolbar_title_wrapper);
            mToolbarTitleText = (TextView) mActivity.findViewById(R.id.toolbar_title_text);
            mSportSelectorButton = (RelativeLayout) mActivity.findViewById(R.id.toolbar_sport_selector);
            mSportSelectorIcon = (ImageView) mActivity.findViewById(R.id.toolbar_sport_selector_image);

            // The selector icon is replaced only when the boolean resource enables the button;
            // otherwise it keeps whatever the layout gives it.
            if (mSportSelectorIcon != null && getSLApplication().getResources().getBoolean(R.bool.show_sport_selector_button)) {
                mSportSelectorIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, getActionBarIcon()));

            }

            if (mSportSelectorButton != null) {
                mSportSelectorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleSportSelectionClick();
                    }
                });
            }
            // The ad request starts here; if an ad later arrives, its listener hides the title
            // text.
            loadDFPServedAd();
            String appPackage = mActivity.getResources().getString(R.string.app_package);
            // For two specific app packages the selector's down arrow is hidden, and the first of
            // them also gets a title font loaded from the app's assets.
            if (mToolbarTitleText != null && appPackage.equals("com.cfp.gameday")) {
                ImageView downArrow = (ImageView) mActivity.findViewById(R.id.toolbar_sport_selector_down_arrow);
                downArrow.setVisibility(View.INVISIBLE);
                Typeface type = Typeface.createFromAsset(mActivity.getAssets(), "Graduate-Regular.ttf");
                mToolbarTitleText.setTypeface(type);
            }
            if (appPackage.equals("com.pennr.gameday")) {
                ImageView downArrow = (ImageView) mActivity.findViewById(R.id.toolbar_sport_selector_down_arrow);
                downArrow.setVisibility(View.INVISIBLE);
            }
            centerTitleTextAcrossEntireWindow();
        }

    }

    public void handleSportSelectionClick() {
        // A click is ignored while the activity reports the selector as disabled; otherwise each
        // click toggles the selector.
        if( mActivity.isSportSelectorEnabled() ) {
            mActivity.getSportSelector().showOrHide();
        }
    }

    private void setToolbarBackground() {
        // The metadata key itself comes from a string resource. Its value is a URL template whose
        // ${...} placeholders are filled from the environment string, the app's major and minor
        // versions and the app code, with fixed values for codeBase and platform.
        String key = mActivity.getResources().getString(R.string.nav_bar_background_image_url);
        if( MetaData.containsKey( mActivity, key ) ) {
            String value = MetaData.getSafeString(mActivity, key);
            if (value != null) {
                String majorVersion = ((GamedayApplication) mActivity.getApplication()).getMajorVersion();
                String minorVersion = ((GamedayApplication) mActivity.getApplication()).getMinorVersion();
                String appCode = mActivity.getResources().getString( R.string.app_code );
                value = value.replace("${env}", mActivity.getString( R.string.environment) ).replace("${codeBase}", "gameday").replace("${majorVersion}", majorVersion)
                        .replace("${minorVersion}", minorVersion).replace("${platform}", "ios").replace("${appCode}", appCode);

                // Picasso delivers the bitmap to mTarget asynchronously, and mTarget sets it as
                // the action bar background.
                Picasso.with(mActivity).load(value).into(mTarget);
            }
        }
    }

    /**
     * Kept in a field because Picasso holds its targets only weakly, so an inline anonymous target
     * could be collected before the download ends. The failure and prepare callbacks do nothing,
     * which leaves the current background in place.
     */
    private Target mTarget = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The check is repeated at delivery time because the bitmap arrives after
            // construction.
            if( mActivity.getSupportActionBar() != null ) {
                mActivity.getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), bitmap));
            }
        }

        @Override
        public void onBitmapFailed( Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad( Drawable placeHolderDrawable) {

        }
    };

    /**
     * Shifts the title wrapper so it is centred on the full screen width rather than on the span
     * the toolbar leaves for the title. The listener removes itself on the first layout pass, so
     * the shift is computed once, from the widths at that moment.
     */
    public void centerTitleTextAcrossEntireWindow() {
        ViewTreeObserver observer = mToolbarTitleSpan.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mToolbarTitleSpan.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int toolbarTitleSpanWidthPixels = mToolbarTitleSpan.getWidth();
                int screenWidthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
                // Chrome is the width taken by everything outside the span. Example: a screen of
                // 1080, a span of 900 and a wrapper of 300 give a chrome of 180 and an offset of
                // (900 - 300 - 180) / 2 = 210, which becomes the wrapper's X within the span.
                int chromeWidthPixels = screenWidthPixels - toolbarTitleSpanWidthPixels;
                int wrapperWidthPixels = mToolbarTitleWrapper.getWidth();
                int netCenteredLeftOffset = (toolbarTitleSpanWidthPixels - wrapperWidthPixels - chromeWidthPixels) / 2;
                mToolbarTitleWrapper.setX(netCenteredLeftOffset);
            }
        });
    }

    public int getActionBarIcon() {
        return R.drawable.ic_actionbar_icon;
    }

    public SLApplication getSLApplication() {
        return (SLApplication) mActivity.getApplication();
    }

    public void setTitle( String title ) {
        if (mToolbarTitleText != null) {
            mToolbarTitleText.setText( title );
        }
    }

    /**
     * Adds the home-as-up option beside the custom view and hides the sport selector button.
     */
    public void showHomeButton() {
        mActivity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        mActivity.getSupportActionBar().setHomeButtonEnabled( true );
        mSportSelectorButton.setVisibility(View.GONE);
    }

    /**
     * Restores the constructor's display options and shows the sport selector button again.
     */
    public void hideHomeButton() {
        mActivity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActivity.getSupportActionBar().setHomeButtonEnabled( false );
        mSportSelectorButton.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the image in the sport selector button; does nothing if that view was not found.
     */
    public void setNavigationIcon( Drawable scrollTopIcon ) {

        if( mSportSelectorIcon != null ){
            mSportSelectorIcon.setImageDrawable(scrollTopIcon);
        }
    }

    /**
     * Padding goes on the Toolbar itself, not on the custom view; does nothing if no Toolbar was
     * found.
     */
    public void setPadding(final int left, final int top, final int right, final int bottom ) {
        if( mToolbar != null ){
            mToolbar.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Adds a 119 by 34 banner ad view to the sponsor container and requests an ad. Only when the
     * listener reports a loaded ad is the container sized to the toolbar height and shown, and the
     * title text hidden, so with no ad the title stays visible.
     */
    protected void loadDFPServedAd() {
        // The holder is final so the listener can still reach the container and ad view after this
        // method returns.
        final ViewHolder holder = new ViewHolder();
        holder.bannerContainer = (LinearLayout) mActivity.findViewById(R.id.toolbar_sponsor_image);
        holder.bannerAdView = AdUtil.createAdBannerViewWithCustomAdSize(mActivity, new AdSize(119,34));
        holder.bannerContainer.addView(holder.bannerAdView);
        InlineAdUtils.showBannerAd(mActivity.getApplicationContext(), holder.bannerAdView, holder.bannerContainer,
                null, null, new InlineAdUtils.AdLoadedListener() {
                    @Override
                    public void onAdLoaded() {
                        int toolbarHeight = getToolbarHeight();
                        holder.bannerContainer.getLayoutParams().height = toolbarHeight;
                        // sponsor container is 1.8 times as wide as it is high
                        int sponsorWidth = (int) (toolbarHeight * 1.8);
                            holder.bannerContainer.getLayoutParams().width = sponsorWidth;
                            // requestLayout makes the changed layout params take effect.
                            holder.bannerContainer.requestLayout();
                            holder.bannerContainer.setVisibility(View.VISIBLE);
                            holder.bannerAdView.setVisibility(View.VISIBLE);
                            mToolbarTitleText.setVisibility(View.GONE);

                    }
                });
    }
    private int getToolbarHeight() {
        // standard ActionBar height from the theme

        TypedArray styledAttributes = mActivity.getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.actionBarSize });
        // getDimension returns pixels for the current density, or 0 if the theme lacks
        // actionBarSize; the cast drops any fraction.
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        return toolbarHeight;
    }
    /**
     * Pairs the ad view with its container so both can be reached from the ad listener.
     */
    protected static class ViewHolder {
        PublisherAdView bannerAdView;
        LinearLayout bannerContainer;

        public ViewHolder() {}
    }

    /**
     * Returns null if the button was not found during construction.
     */
    public RelativeLayout getSportSelectorButton() {
        return mSportSelectorButton;
    }
}
