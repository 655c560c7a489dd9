/*
 * Shows the rankings in a WebView that is created in code and serves as the fragment's whole view.
 * The URL is looked up in the app config by the rankings section id when the view is made. The
 * lookup runs again on every SportSelectedEvent received while the fragment is resumed, because it
 * is on NavigationBus only between onResume and onPause.
 */
package com.elvaria.android.gameday.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.SLApplication;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.SportSelectedEvent;
import com.squareup.otto.Subscribe;

/**
 * The rankings section: the page of the rankings feed of the current sport.
 */
public class GamedayRankingsStaticFragment extends Fragment {

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        // Links of the page stay in the tab
        mWebView.setWebViewClient(new WebViewClient());
        // Loads straight away, before the view is returned, so the first page does not wait for a
        // sport event.
        loadRankings();
        return mWebView;
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        NavigationBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onSportSelected(SportSelectedEvent event) {
        loadRankings();
    }

    private void loadRankings() {
        String url = ((SLApplication) getActivity().getApplication()).getAppState().getAppConfigManager()
                .getFeedUrlBySectionId(getString(R.string.section_id_gameday_rankings));
        // A null or empty URL loads nothing, so the page already shown stays.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }
}
