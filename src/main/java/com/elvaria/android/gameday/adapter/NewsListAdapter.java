/*
 * Binds a list of Article items into two kinds of rows: article rows with a headline, a relative
 * date and an optional thumbnail, and a single shared banner ad row. getItemViewType picks the
 * kind from the uid, and both isEnabled and getView branch on that choice. The one PublisherAdView
 * is created on the first ad bind. After that it is moved into whichever recycled ad row is bound,
 * and mAdLoaded records whether its container should show.
 */
package com.elvaria.android.gameday.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.util.SLUIDateUtil;
import com.elvaria.android.gameday.old_core.model.news.Article;
import com.elvaria.android.gameday.utils.AdUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.picasso.Picasso;

/**
 * Fan guide articles: headline, date and thumbnail per row. The placeholder article whose uid is
 * "advertisement" is a row holding the fan guide banner, which is not tappable.
 */
public class NewsListAdapter extends ArrayAdapter<Article> {
    /**
     * Compared case-sensitively with each item's uid, so an article with a null or differently
     * cased uid is an ordinary article row.
     */
    private static final String ADVERTISEMENT_UID = "advertisement";
    private static final int VIEW_TYPE_ARTICLE = 0;
    private static final int VIEW_TYPE_AD = 1;

    /**
     * One banner serves the whole adapter, so scrolling the ad row out and back does not send a
     * new request; it stays null until the first ad row is bound.
     */
    private PublisherAdView mAdView;
    /**
     * Set by the ad listener, so a row that receives the banner later can show its container at
     * once instead of waiting for a callback that has already fired.
     */
    private boolean mAdLoaded;

    public NewsListAdapter(Context context) {
        super(context, R.layout.view_news_list_item);
    }

    public void addItem(Article article) {
        add(article);
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, ListView recycles ad rows only into ad rows and article rows only
        // into article rows, which getView relies on when it reuses convertView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ADVERTISEMENT_UID.equals(getItem(position).getUid()) ? VIEW_TYPE_AD : VIEW_TYPE_ARTICLE;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == VIEW_TYPE_ARTICLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == VIEW_TYPE_AD) {
            return getAdView(convertView, parent);
        }
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.view_news_list_item, parent, false);
        Article article = getItem(position);
        ((TextView) row.findViewById(R.id.news_headline)).setText(article.getHeadline());
        TextView date = (TextView) row.findViewById(R.id.news_date);
        date.setText(SLUIDateUtil.formatDateTimeToLocal(article.getCreationDate(), SLUIDateUtil.DAYS_AGO_DISPLAY_FORMAT));
        // The date is hidden when there is no creation date, so the formatter's output for an
        // empty value never takes space.
        date.setVisibility(TextUtils.isEmpty(article.getCreationDate()) ? View.GONE : View.VISIBLE);
        ImageView thumbnail = (ImageView) row.findViewById(R.id.news_thumbnail);
        // Visibility is set in both branches because the row may be recycled from an article that
        // had the opposite case.
        if (TextUtils.isEmpty(article.getThumbnail())) {
            thumbnail.setVisibility(View.GONE);
        } else {
            thumbnail.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(article.getThumbnail()).into(thumbnail);
        }
        return row;
    }

    /**
     * The banner is requested once and moved into whichever row shows it; its container appears
     * when an ad has loaded.
     */
    private View getAdView(View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.view_news_list_ad, parent, false);
        final LinearLayout container = (LinearLayout) row.findViewById(R.id.view_admob_banner_container);
        if (mAdView == null) {
            mAdView = new PublisherAdView(getContext());
            mAdView.setAdSizes(AdSize.BANNER, AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(AdUtil.getAdUnitId(getContext(), R.string.section_id_gameday_guide));
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdLoaded = true;
                    ((View) mAdView.getParent()).setVisibility(View.VISIBLE);
                }
            });
            container.addView(mAdView);
            // The container stays hidden until onAdLoaded makes the banner's parent visible, so a
            // pending request leaves no empty slot.
            container.setVisibility(View.GONE);
            mAdView.loadAd(AdUtil.createPublisherAdRequestBuilder(getContext(),
                    getContext().getString(R.string.admob_fanguide), "mid").build());
        } else if (mAdView.getParent() != container) {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            // A view can have only one parent, so the banner is detached from the previous ad row
            // before joining this one; if it already sits in this container, nothing is changed.
            container.addView(mAdView);
            // The container takes its visibility from mAdLoaded, because a recycled row may carry
            // a stale visibility.
            container.setVisibility(mAdLoaded ? View.VISIBLE : View.GONE);
        }
        return row;
    }
}
