/*
 * Shows one fan-guide article in a WebView. The article uid comes from the launching intent or,
 * after recreation, from the saved state, and loadData asks the shared feed loader for the
 * guideDetail section with that uid attached. The loader answers through onFeedResponse, which
 * sets the toolbar title and renders the article as HTML, or through onFeedError, which renders an
 * error page. mUrlBeingRequested holds the pending request's URL between loadData and either
 * callback. That lets onPause cancel the request and set mRequestCancelled, which makes onResume
 * request the article again.
 */
package com.elvaria.android.gameday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.google.gson.GsonBuilder;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.application.SLApplication;
import com.elvaria.android.gameday.old_core.model.news.Article;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoader;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderError;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderHandler;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.elvaria.android.gameday.utils.AnalyticsUtil;

public class GameDayGuideDetailActivity extends AppCompatActivity implements SLFeedLoaderHandler<Article> {

    /**
     * Serves as both the intent extra and the saved-state key for the article uid, so a restored
     * value replaces the intent's under the same name.
     */
    public static final String EXTRA_ARTICLE_UID = "extra_article_uid";
    /**
     * Template key paired with mArticleUid in getAdditionalTemplateKeyValues.
     */
    public static final String ARTICLE_TEMPLATE_ID = "articleUid";
    /**
     * Section id passed to loadFeedBySection in loadData.
     */
    public static final String SECTION_ID = "guideDetail";
    private WebView mWebView;
    private String mArticleUid;
    /**
     * Set by loadData and cleared to null by both callbacks; a non-null value means a request is
     * still outstanding.
     */
    private String mUrlBeingRequested;
    /**
     * Set in onPause only when a request was still pending; onResume consumes it to reload exactly
     * once.
     */
    private boolean mRequestCancelled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gameday_guide_detail);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
            this.getSupportActionBar().setTitle("");
        }

        mWebView = (WebView) this.findViewById(R.id.article_webview);

        if (this.getIntent() != null && this.getIntent().hasExtra(EXTRA_ARTICLE_UID)) {
            mArticleUid = this.getIntent().getStringExtra(EXTRA_ARTICLE_UID);
        }

        // Read after the intent so that, on recreation, the uid saved by onSaveInstanceState wins
        // over the intent's extra.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_ARTICLE_UID)) {
            mArticleUid = savedInstanceState.getString(EXTRA_ARTICLE_UID);
        }

        // Must run after mArticleUid is set, because getAdditionalTemplateKeyValues hands that uid
        // to the loader during this call. onResume loads again only when onPause cancelled this
        // request before its answer.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRequestCancelled) {
            mRequestCancelled = false;
            loadData();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a known uid is saved; with no key, onCreate falls back to the intent's value.
        if (mArticleUid != null) {
            outState.putString(EXTRA_ARTICLE_UID, mArticleUid);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The Up arrow is handled the same way as the back button.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            handled = true;
        } else if (item.getItemId() == R.id.menu_settings) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            this.startActivity(settingsIntent);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_guide_details_activity, menu);
        return true;
    }

    private void loadData() {
        // The cast requires the application class to be an SLApplication.
        SLApplication application = (SLApplication) getApplication();
        SLAppState appState = application.getAppState();

        // The returned URL is kept until the answer, so onPause can cancel this request.
        mUrlBeingRequested = SLFeedLoader.getInstance().loadFeedBySection(appState, SECTION_ID, this);
    }

    private void updateUi(Article article) {
        if (article != null) {
            // A boolean resource switches analytics on; the label combines the current sport name
            // with the headline.
            if (this.getResources().getBoolean(R.bool.send_analytics)) {
                GamedayApplication application = (GamedayApplication) getApplication();
                String label = AnalyticsUtil.buildLabel(
                        application.getAppState().getCurrentSport().getSportName(),
                        null,
                        article.getHeadline());
                AnalyticsUtil.sendAnalyticsEvent("Fan Guide", "Detail View", label);
            }
            StringBuilder stringBuilder = new StringBuilder();
            // White text on a black page; a thumbnail, when present, is centered above the text.
            stringBuilder.append("<html><body text=\"white\"; style=\"background-color:black\">");
            if (!TextUtils.isEmpty(article.getThumbnail())) {
                stringBuilder.append("<p><center><img src=\"" + article.getThumbnail()+"\"></center></p>");
            }

            if (!TextUtils.isEmpty(article.getFullText())) {
                stringBuilder.append("<p>");
                // The full text is appended without escaping, so its markup is rendered as HTML.
                stringBuilder.append(article.getFullText());
                stringBuilder.append("</p>");
            } else {
                // Empty full text still produces a page, with an error message in place of the
                // body.
                stringBuilder.append("<p style=\"top:50%; bottom:50%;\">Error loading content</p>");
            }
            stringBuilder.append("</body></html>");
            mWebView.loadDataWithBaseURL(null, stringBuilder.toString(), "text/html", null, null);
        }
    }

    @Override
    public void onFeedError(SLFeedLoaderError slFeedLoaderError) {
        String errorMessage = "<html><body><p style=\"top:50%; bottom:50%;\">Error loading content</p></body></html>";
        mUrlBeingRequested = null;
        // This page uses default colors, unlike the white-on-black article page. Its '%' signs
        // need loadDataWithBaseURL as well.
        mWebView.loadDataWithBaseURL(null, errorMessage, "text/html", null, null);
    }

    @Override
    public void onFeedResponse(Article article) {
        mUrlBeingRequested = null;
        // The title is set only when both an action bar and an article exist; a null article also
        // makes updateUi do nothing, so the WebView keeps its previous content.
        if ((this.getSupportActionBar() != null) & (article != null)) {
            this.getSupportActionBar().setTitle(article.getHeadline());
        }

        updateUi(article);
    }

    @Override
    public void onPause() {
        // Cancels the pending feed request by its URL so no response arrives after the activity
        // leaves the foreground; onResume requests it again.
        mRequestCancelled = mUrlBeingRequested != null;
        SLVolley.cancelAll(mUrlBeingRequested);
        super.onPause();
    }

    @Override
    public Class<Article> getResponseType() {
        // Tells the loader to parse the response into an Article.
        return Article.class;
    }

    @Override
    public GsonBuilder getGsonBuilder() {
        return null;
    }

    @Override
    public String[] getAdditionalTemplateKeyValues() {
        // A key followed by its value, handed to the loader with the request; the value is null if
        // neither the intent nor the saved state supplied a uid.
        return new String[]{ARTICLE_TEMPLATE_ID, mArticleUid};
    }
}
