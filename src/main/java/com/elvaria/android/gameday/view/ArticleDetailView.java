/*
 * Shows one news article (title, byline, timestamps, thumbnail and HTML body) plus an optional
 * medium-rectangle ad that also sends a sponsor analytics event. Each update first hides and
 * clears the views. Each updateX method then fills and reveals only its own view when the article
 * has data for it, so absent fields stay hidden. The banner is created lazily on the first update
 * with a non-empty ad unit and is kept in a field for later updates.
 */
package com.elvaria.android.gameday.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.model.SponsorItem;
import com.elvaria.android.gameday.old_core.application.util.SLUIDateUtil;
import com.elvaria.android.gameday.old_core.model.news.Article;
import com.elvaria.android.gameday.old_core.utils.HtmlListTagHandler;
import com.elvaria.android.gameday.utils.AdUtil;
import com.elvaria.android.gameday.utils.AnalyticsUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ArticleDetailView extends FrameLayout {
    /**
     * Created once by updateAds and left in place afterwards, even after a failed load. Its
     * non-null value stops a second banner from being made.
     */
    public PublisherAdView mArticleAdView;
    private TextView mArticleTitle;
    private TextView mArticleAuthor;
    private TextView mArticleTimestamp;
    private ImageView mArticleImage;
    private TextView mArticleContent;
    /**
     * Parent of the banner; its child count decides whether it is shown on later updates.
     */
    private RelativeLayout mArticleAdContainer;

    public ArticleDetailView(Context context) {
        this(context, null);
    }

    public ArticleDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout into this view itself, so the lookups below find children of this
        // frame.
        inflater.inflate(R.layout.view_article_details, this);

        mArticleTitle = (TextView) findViewById(R.id.article_title);
        mArticleAuthor = (TextView) findViewById(R.id.article_author);
        mArticleTimestamp = (TextView) findViewById(R.id.article_timestamp);
        mArticleImage = (ImageView) findViewById(R.id.article_image);
        mArticleContent = (TextView) findViewById(R.id.article_content);
        mArticleAdContainer = (RelativeLayout) findViewById(R.id.article_ad_container);
    }

    public void update(Article article) {
        // Hiding and clearing first keeps a previous article's text and image from showing when
        // the new article lacks them. A null article leaves everything hidden.
        hideViews();
        clearViews();

        if (article != null) {
            updateTitle(article);
            updateAuthor(article);
            updateTimestamp(article);
            updateImage(article);
            updateContent(article);
        }
    }

    /**
     * The ad is requested only for a non-null article. hideViews hides the ad container, and
     * updateAds re-shows it when an ad unit is given and it still holds a banner.
     */
    public void update(Article article, String adUnitId) {
        // These calls repeat inside update(article) and only matter for a null article, which also
        // skips the ad.
        hideViews();
        clearViews();

        if (article != null) {
            update(article);
            updateAds(adUnitId);
        }
    }

    private void hideViews() {
        mArticleTitle.setVisibility(GONE);
        mArticleAuthor.setVisibility(GONE);
        mArticleTimestamp.setVisibility(GONE);
        mArticleImage.setVisibility(GONE);
        mArticleContent.setVisibility(GONE);
        mArticleAdContainer.setVisibility(GONE);
    }

    private void clearViews() {
        mArticleTitle.setText("");
        mArticleAuthor.setText("");
        mArticleTimestamp.setText("");
        mArticleImage.setImageDrawable(null);
    }

    private void updateTitle(Article article) {
        if (!TextUtils.isEmpty(article.getHeadline())) {
            mArticleTitle.setText(article.getHeadline());
            mArticleTitle.setVisibility(VISIBLE);
        }
    }

    private void updateAuthor(Article article) {
        List<String> authors = article.getByline();
        if (authors != null && authors.size() != 0) {
            // Authors are joined with a comma and a space, so [A, B] shows as "A, B".
            mArticleAuthor.setText(TextUtils.join(", ", authors.toArray()));
            mArticleAuthor.setVisibility(VISIBLE);
        }
    }

    private void updateTimestamp(Article article) {
        // Nothing is shown unless a last-edit date exists, even when a creation date does.
        if (!TextUtils.isEmpty(article.getLastEditDate())) {

            String timeStamp = "";
            String creationTimestamp = SLUIDateUtil.formatDateTimeToLocal(
                    article.getCreationDate(),
                    "MMMM d, yyyy, h:mm a z");
            String lastEditTimestamp = SLUIDateUtil.formatDateTimeToLocal(
                    article.getLastEditDate(),
                    "MMMM d, yyyy, h:mm a z");

            // When both dates format to text, the result is "Published: X" and "Modified: Y" on
            // two lines. If only the edit date formats, the single line is "Modified: Y".
            if (!TextUtils.isEmpty(creationTimestamp)) {
                timeStamp = "Published: " + creationTimestamp;
            }
            if (!TextUtils.isEmpty(lastEditTimestamp)) {
                if (!TextUtils.isEmpty(timeStamp)) {
                    timeStamp += "\n";
                }
                timeStamp += "Modified: " + lastEditTimestamp;
            }

            if (!TextUtils.isEmpty(timeStamp)) {
                mArticleTimestamp.setText(timeStamp);
                mArticleTimestamp.setVisibility(VISIBLE);
            }
        }
    }

    private void updateImage(Article article) {
        if (!TextUtils.isEmpty(article.getThumbnail())) {
            // Picasso loads the thumbnail asynchronously, so the view is made visible before the
            // image arrives.
            RequestCreator creator = Picasso.with(mArticleImage.getContext())
                    .load(article.getThumbnail());
            creator.into(mArticleImage);
            mArticleImage.setVisibility(VISIBLE);
        }
    }

    private void updateContent(Article article) {
        if (mArticleContent != null && !TextUtils.isEmpty(article.getFullText())) {
            // The body is rendered with a tag handler for list tags, and LinkMovementMethod makes
            // its links clickable.
            mArticleContent.setText(
                    Html.fromHtml(article.getFullText(), null, new HtmlListTagHandler()));
            mArticleContent.setMovementMethod(LinkMovementMethod.getInstance());
            mArticleContent.setVisibility(VISIBLE);
        }
    }

    private void updateAds(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            // no ad unit, hide the ad container
            mArticleAdContainer.setVisibility(GONE);
        } else {
            // On later updates the container is shown only if it still holds the banner, which the
            // failure listener removes.
            mArticleAdContainer.setVisibility(mArticleAdContainer.getChildCount() > 0 ? VISIBLE : GONE);

            // only create and add the banner once
            if (mArticleAdView == null) {
                mArticleAdView = new PublisherAdView(getContext());
                mArticleAdView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mArticleAdView.setAdUnitId(adUnitId);
                mArticleAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                mArticleAdContainer.addView(mArticleAdView);

                String sectionId = "";
                // The targeting section is the preview section when the ad unit id contains the
                // preview section id string, and the recap section otherwise. The position is
                // always bottom1.
                if (adUnitId.contains(getResources().getString(R.string.section_id_gameday_live_preview))) {
                    sectionId = getResources().getString(R.string.admob_gamecenterpreview);
                } else {
                    sectionId = getResources().getString(R.string.admob_gamecenterrecap);
                }

                PublisherAdRequest.Builder builder = AdUtil.createPublisherAdRequestBuilder(
                        getContext(), sectionId, "bottom1");

                mArticleAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        mArticleAdView.destroy(); // no banner available
                        mArticleAdContainer.removeView(mArticleAdView);
                        mArticleAdContainer.setVisibility(GONE);
                    }
                });
                mArticleAdView.loadAd(builder.build());
                // The container is shown as soon as the request is sent, before its result is
                // known.
                mArticleAdContainer.setVisibility(VISIBLE);

                //DFP google analytics
                String sponsorName = "DFP";
                SponsorItem sponsor = null;
                GamedayApplication app = (GamedayApplication) AnalyticsUtil.getApp();
                if (app != null && app.getSponsorsList() != null) {
                    if (app.getSponsorsList().getSponsorByType(getContext().getString(R.string.sponsor_type_scoreboard)) != null) {
                        sponsor = app.getSponsorsList().getSponsorByType(getContext().getString(R.string.sponsor_type_scoreboard));
                    }
                }
                if (sponsor != null) {
                    sponsorName = sponsor.getSponsorName();
                }
                // The label stays empty unless the current sport has a name. The event is sent
                // once per banner created, not once per update.
                String label = "";
                if (app != null && app.getAppState() != null && app.getAppState().getCurrentSport() != null) {
                    if (app.getAppState().getCurrentSport().getSportName() != null) {
                        label = AnalyticsUtil.buildLabel(app.getAppState().getCurrentSport().getSportName(), "Game Center - Scoreboard", sponsorName);
                    }
                }
                AnalyticsUtil.sendAnalyticsEvent("Sponsor", "View", label);
            }
        }
    }
}
