/*
 * Shows a social feed as a list. The feed arrives as an array of BaseSocialPost, decoded through
 * the Gson builder that registers SocialPostDeserializer for the element type.
 * onAcceptedFeedResponse then refills the adapter made in createListAdapter with the non-null
 * posts, in array order. That adapter must exist before a response is accepted, because only
 * clearAdapter checks it for null.
 */
package com.elvaria.android.gameday.fragment;

import android.widget.ListAdapter;

import com.google.gson.GsonBuilder;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.adapter.GamedaySocialAdapter;
import com.elvaria.android.gameday.old_core.application.SLFeedListFragment;
import com.elvaria.android.gameday.old_core.model.social.BaseSocialPost;
import com.elvaria.android.gameday.old_core.model.utils.SocialPostDeserializer;

/**
 * The social stream of the current sport: Twitter, Facebook and Instagram posts, newest first as
 * the feed lists them.
 */
public class GameDaySocialFragment extends SLFeedListFragment<BaseSocialPost[]> {

    /**
     * Set only by createListAdapter and null until then.
     */
    private GamedaySocialAdapter mAdapter;

    @Override
    protected void onAcceptedFeedResponse(BaseSocialPost[] posts) {
        // Cleared first so that each accepted response replaces the rows instead of adding to
        // them.
        mAdapter.clear();
        if (posts != null) {
            for (BaseSocialPost post : posts) {
                // Posts of an unknown type come back as null
                if (post != null) {
                    mAdapter.add(post);
                }
            }
        }
        // Runs even for a null or all-null array, so the list is shown with no rows.
        setListShown(true);
    }

    @Override
    public GsonBuilder getGsonBuilder() {
        return new GsonBuilder().registerTypeAdapter(BaseSocialPost.class, new SocialPostDeserializer());
    }

    @Override
    protected ListAdapter createListAdapter() {
        mAdapter = new GamedaySocialAdapter(getActivity());
        return mAdapter;
    }

    @Override
    public void clearAdapter() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    @Override
    protected int getResIdMenu() {
        return 0;
    }

    @Override
    protected int getResIdRefreshMenuItem() {
        return 0;
    }

    @Override
    public Class getResponseType() {
        return BaseSocialPost[].class;
    }

    @Override
    protected int getResIdListView() {
        return R.layout.view_gameday_list;
    }

    @Override
    public String getSectionId() {
        return getString(R.string.section_id_gameday_stream);
    }
}
