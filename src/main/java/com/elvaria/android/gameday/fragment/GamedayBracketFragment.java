/*
 * Shows a playoff bracket for one section as stacked game tiles over a background image. It loads
 * the section's feed into an EventList, orders the events by bracket slot and adds one clickable
 * tile per placed event. A tap posts the chosen game and a section switch on both event buses. The
 * views are inflated in onCreateView before onActivityCreated starts the load, so setLoading can
 * touch them. While started, the fragment listens for refresh events, which cancel the last
 * request, drop its cache entry and reload.
 */
package com.elvaria.android.gameday.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.ChampionshipGameSelectedEvent;
import com.elvaria.android.gameday.events.RefreshRequestEvent;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.SectionSelectedEvent;
import com.elvaria.android.gameday.old_core.model.appconfig.Feed;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.schedule.EventList;
import com.elvaria.android.gameday.old_core.model.schedule.Tag;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoader;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderError;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderHandler;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.elvaria.android.gameday.utils.MetaData;
import com.elvaria.android.gameday.utils.UrlGenerator;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GamedayBracketFragment extends Fragment implements SLFeedLoaderHandler<EventList> {

    /**
     * Argument keys; onActivityCreated reads the section from saved state or these arguments, and
     * the previous section only from the arguments.
     */
    private static final String EXTRA_SECTION = "extra_section";
    private static final String EXTRA_PREV_SECTION = "extra_prev_section";

    private Section mSection;
    /**
     * URL returned by the feed loader for the last request; cancelRequests uses it as the Volley
     * tag and clearCache as the cache key.
     */
    private String mUrlBeingRequested;
    /**
     * Events reordered by sortEvents; these, not the raw feed list, are what the tiles are built
     * from.
     */
    private EventList mEvents;
    private RelativeLayout mProgressContainer;
    private LinearLayout mContainerView;
    private ImageView mBracketBackgroundImage;
    /**
     * Section to return to when a game tile is tapped; if null, a gameday stream section is built
     * instead.
     */
    private Section mPreviouslySelectedSection;
    private TextView mTextView;

    /**
     * Both sections go into the arguments as parcelables, so they are kept when the system
     * recreates the fragment.
     */
    public static GamedayBracketFragment newInstance(Section section, Section previouslySelectedSection) {
        GamedayBracketFragment frag = new GamedayBracketFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_SECTION, section);
        args.putParcelable(EXTRA_PREV_SECTION, previouslySelectedSection);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A section in the saved state takes precedence over the one in the arguments.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_SECTION)) {
            mSection = savedInstanceState.getParcelable(EXTRA_SECTION);
        }

        Bundle args = getArguments();
        if (mSection == null && args != null && args.containsKey(EXTRA_SECTION)) {
            mSection = args.getParcelable(EXTRA_SECTION);
        }

        if (mPreviouslySelectedSection == null && args != null && args.containsKey(EXTRA_PREV_SECTION)) {
            mPreviouslySelectedSection = args.getParcelable(EXTRA_PREV_SECTION);
        }

        // Runs after the section is resolved, so the title reflects it; loadFeed does nothing if
        // no section was found.
        initActionBarTitle();
        loadFeed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast assumes the host activity is always MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        activity.setCurrentFragmentDisplaysTabs(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_gameday_bracket, container, false);
        initViews(layout);

        return layout;
    }

    private void initViews(View layout) {
        mContainerView = (LinearLayout) layout.findViewById(R.id.container);
        mProgressContainer = (RelativeLayout) layout.findViewById(R.id.bracket_progress_container);
        mBracketBackgroundImage = (ImageView) layout.findViewById(R.id.bracket_image);

        // The empty-state text stays hidden until a feed or image error shows it.
        mTextView = (TextView) layout.findViewById(R.id.empty);
        mTextView.setVisibility(View.GONE);
    }

    /**
     * Toggles between spinner and bracket. The false branch leaves the empty text alone, so each
     * caller sets it to suit its own outcome.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            mContainerView.setVisibility(View.GONE);
            mBracketBackgroundImage.setVisibility(View.GONE);
            mProgressContainer.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.GONE);
        } else {
            mBracketBackgroundImage.setVisibility(View.VISIBLE);
            mContainerView.setVisibility(View.VISIBLE);
            mProgressContainer.setVisibility(View.GONE);
            // Null check because this can run from an async callback after the fragment has
            // detached.
            if (getActivity() != null){
                ((MainActivity) getActivity()).hideAllDialogs();
            }
        }
    }

    private void initActionBarTitle() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (isAdded() && mainActivity != null) {
            String title = null;
            if (mSection != null) {
                title = mSection.getTitle();
            }
            // Falls back to the app name when there is no section or its title is null or empty.
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.app_name);
            }
            mainActivity.setActionBarTitle(title);
        }
    }

    private void loadFeed() {
        if (mSection != null) {
            setLoading(true);
            // The feed is looked up by section id, and this fragment is the response handler, so
            // onFeedResponse or onFeedError is called next.
            Feed feed = getAppState().getAppConfigManager().getFeedBySectionId(mSection.getId());
            mUrlBeingRequested = SLFeedLoader.getInstance().loadFeed(getAppState(), feed, this);
        }
    }

    /**
     * Returns null rather than throwing when the fragment has no activity, as getActivity() then
     * returns null.
     */
    private SLAppState getAppState() {
        SLAppState appState = null;
        try {
            appState = ((GamedayApplication) getActivity().getApplication()).getAppState();
        } catch (NullPointerException e) {
            // nothing to do here
        }
        return appState;
    }

    @Override
    public void onFeedError(SLFeedLoaderError slFeedLoaderError) {
        // Hides the spinner and shows the empty text; any tiles from an earlier load stay in the
        // container.
        setLoading(false);
        mTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFeedResponse(EventList eventList) {
        // Responses that arrive after the fragment is detached are dropped.
        if (eventList != null && eventList.events != null && isAdded()) {
            // Clears tiles from a previous load so a refresh does not stack duplicates.
            mContainerView.removeAllViews();
            sortEvents(eventList);
            View gameTile;
            Event gameEvent;
            // Height 0 with weight 1 splits the container's height evenly, e.g. three tiles each
            // take a third; one params object is shared by every tile.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

            if (mEvents != null) {
                for (int i = 0; i < mEvents.events.size(); i++) {
                    gameEvent = mEvents.events.get(i);
                    if (gameEvent != null && isAdded()) {
                        gameTile = new View(getActivity());
                        gameTile.setLayoutParams(params);
                        // The event is kept as the tile's tag so the click listener can recover
                        // which game was tapped.
                        gameTile.setTag(gameEvent);
                        gameTile.setBackgroundResource(R.drawable.bracket_game_selector);

                        gameTile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Event event = (Event) v.getTag();
                                // Finds the first tag on the event matching the championship or
                                // either playoff metadata value; may be null, and the event is
                                // posted with it anyway.
                                Tag tag = getChampionshipGameTagFromEvent(event);

                                BusProvider.getInstance().post(new ChampionshipGameSelectedEvent(event, tag));

                                // Navigation is posted on both buses, each carrying its own
                                // SectionSelectedEvent.
                                if (mPreviouslySelectedSection != null) {
                                    BusProvider.getInstance().post(new SectionSelectedEvent(mPreviouslySelectedSection));
                                    NavigationBus.getInstance().post(new SectionSelectedEvent(mPreviouslySelectedSection));
                                } else {
                                    // The new section takes its id from the gameday stream
                                    // resource and its title from the matching entry in the app's
                                    // section list.
                                    Section section = new Section();
                                    section.setTitle(getNewSectionTitle());
                                    section.setId(getString(R.string.section_id_gameday_stream));

                                    BusProvider.getInstance().post(new SectionSelectedEvent(section));
                                    NavigationBus.getInstance().post(new SectionSelectedEvent(section));
                                }
                            }
                        });

                        mContainerView.addView(gameTile);

                        // if we don't have a currently select championshipGameTag
                        if (((GamedayApplication) getActivity().getApplication()).getSelectedEventTag() == null) {
                            // look up this event's playoff or championship tag
                            Tag tag = getChampionshipGameTagFromEvent(gameEvent);

                            // Default to the championship tag if we don't have a currently select championshipGameTag
                            if (tag != null) {
                                // Only an event carrying the championship tag is auto-selected; a
                                // playoff tag alone is not posted here.
                                if (MetaData.getSafeString(getContext(), "championship_tag").equalsIgnoreCase(tag.getDisplayTag())) {
                                    BusProvider.getInstance().post(new ChampionshipGameSelectedEvent(gameEvent, tag));
                                }
                            }
                        }
                    }
                }
                // Called only after all tiles exist, since an image error hides every child tile.
                loadBackgroundImage();
            } else {
                if (mSection != null && !TextUtils.isEmpty(mSection.getId())) {
                    Feed feed = getAppState().getAppConfigManager().getFeedBySectionId(mSection.getId());
                    mUrlBeingRequested = SLFeedLoader.getInstance().loadFeed(getAppState(), feed, this);
                }
            }
        }
    }

    /**
     * Returns the title of the first section whose id matches the gameday stream id, ignoring
     * case, and whose id and title are non-empty; otherwise, or with no list, the app name.
     */
    private String getNewSectionTitle() {
        if (((GamedayApplication) getActivity().getApplication()).getSectionList() != null) {
            for (Section section : ((GamedayApplication) getActivity().getApplication()).getSectionList()) {
                if (section != null &&
                        !TextUtils.isEmpty(section.getId()) &&
                        !TextUtils.isEmpty(section.getTitle()) &&
                        section.getId().equalsIgnoreCase(getString(R.string.section_id_gameday_stream))
                        ) {
                    return section.getTitle();
                }
            }
            return getString(R.string.app_name);
        } else {
            return getString(R.string.app_name);
        }
    }

    /**
     * Tags that are null or have an empty display tag are skipped; matching ignores case and the
     * first match wins.
     */
    private Tag getChampionshipGameTagFromEvent(Event event) {
        Tag tag;
        for (int i = 0; i < event.getTags().size(); i++) {
            tag = event.getTags().get(i);
            if (tag != null && !TextUtils.isEmpty(tag.getDisplayTag())) {
                if (MetaData.getSafeString(getContext(), "championship_tag").equalsIgnoreCase(tag.getDisplayTag()) ||
                        MetaData.getSafeString(getContext(), "playoff_tag_1").equalsIgnoreCase(tag.getDisplayTag()) ||
                        MetaData.getSafeString(getContext(), "playoff_tag_2").equalsIgnoreCase(tag.getDisplayTag())){
                    return tag;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds mEvents in bracket order: position 0 takes events tagged playoff_tag_1, position 1
     * championship_tag, position 2 playoff_tag_2. E.g. feed [final, semi2, semi1] becomes [semi1,
     * final, semi2].
     */
    private void sortEvents(EventList eventList) {
        if (eventList != null && eventList.events != null && isAdded()) {
            mEvents = new EventList();
            mEvents.events = new ArrayList<>();
            String slotTag;
            for (int i = 0; i < eventList.events.size(); i++) {
                // The number of slots tried equals the list size, so a two-event feed only
                // searches the first playoff and championship slots.
                switch (i) {
                    case 0:
                        slotTag = MetaData.getSafeString(getContext(), "playoff_tag_1");
                        break;
                    case 1:
                        slotTag = MetaData.getSafeString(getContext(), "championship_tag");
                        break;
                    case 2:
                        slotTag = MetaData.getSafeString(getContext(), "playoff_tag_2");
                        break;
                    // Positions past the third get an empty slot tag.
                    default:
                        slotTag = "";
                        break;
                }
                Event event;
                // Every event is scanned for each slot, so one slot can take several events and
                // one event can fill several slots.
                for (int j = 0; j < eventList.events.size(); j++) {
                    event = null;
                    if (eventList.events.get(j) != null) {
                        event = eventList.events.get(j);
                    }
                    if (event != null) {
                        if (event.getTags() != null) {
                            for (int k = 0; k < event.getTags().size(); k++) {
                                if (slotTag.equalsIgnoreCase(event.getTags().get(k).getDisplayTag())) {
                                    // The break adds an event at most once per slot even if
                                    // several of its tags match.
                                    mEvents.events.add(event);
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Loads only when the ImageView has no drawable yet, so on later responses the image is kept
     * and only the spinner is hidden.
     */
    private void loadBackgroundImage() {
        if (mBracketBackgroundImage.getDrawable() == null) {
            if (getAppState() != null && getAppState().getAppConfig() != null && getAppState().getAppConfig().getMetadata() != null && getAppState().getAppConfig().getMetadata().containsKey("defaultBracketImage")) {
                // The URL comes from the defaultBracketImage metadata filled in by UrlGenerator;
                // NO_CACHE and NO_STORE bypass Picasso's memory cache on read and write.
                Picasso.with(getActivity())
                        .load(UrlGenerator.getPopulatedTempletizedUrl((String) getAppState().getAppConfig().getMetadata().get("defaultBracketImage"), getContext()))
                        .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
                        .into(mBracketBackgroundImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The bracket is revealed only once the image has arrived.
                                setLoading(false);
                                mTextView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                // On failure the empty text is shown and each tile is hidden,
                                // leaving no tiles over a missing image.
                                setLoading(false);
                                mTextView.setVisibility(View.VISIBLE);
                                for (int j = 0; j < mContainerView.getChildCount(); j++) {
                                    mContainerView.getChildAt(j).setVisibility(View.GONE);
                                }
                            }
                        });
                // Returning here leaves the spinner up until a Picasso callback runs.
                return;
            }
        }
        // Reached when the image is already set or no image URL is configured.
        setLoading(false);
    }

    /**
     * Tells the feed loader to parse responses into an EventList.
     */
    @Override
    public Class<EventList> getResponseType() {
        return EventList.class;
    }

    /**
     * No extra template keys are supplied for building the feed URL.
     */
    @Override
    public String[] getAdditionalTemplateKeyValues() {
        return new String[0];
    }

    /**
     * Returns null rather than a custom Gson builder.
     */
    @Override
    public GsonBuilder getGsonBuilder() {
        return null;
    }

    /**
     * Registration is tied to onStart and onStop, so refresh events only reach a visible fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        BusProvider.getInstance().register(this);
        NavigationBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
        NavigationBus.getInstance().unregister(this);
    }

    /**
     * Handles configuration changes itself instead of being recreated, so the layout must be
     * rebuilt by hand.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The new configuration may have a different layout for this Fragment,
        // so tell the activity to revisit the configuration.
        ViewGroup viewGroup = (ViewGroup) getView();
        if (viewGroup != null) {
            // removeAllViewsInLayout clears the old hierarchy without a separate layout request
            // before the new view is added.
            viewGroup.removeAllViewsInLayout();
            // Calling onCreateView again reassigns every view field to the freshly inflated views.
            View view = onCreateView(getActivity().getLayoutInflater(), viewGroup, null);
            viewGroup.addView(view);
        }

        ((MainActivity) getActivity()).refreshContent();
    }

    /**
     * Cancel and cache removal run before loadFeed, so the reload is not answered from the old
     * request or its cached response.
     */
    @Subscribe
    public void onRefreshRequest(RefreshRequestEvent event) {
        if (isAdded()) {
            cancelRequests();
            clearCache();
            loadFeed();
        }
    }

    /**
     * Cancels queued Volley requests whose tag equals the last requested URL; does nothing before
     * the first load.
     */
    private void cancelRequests() {
        if (mUrlBeingRequested != null) {
            SLVolley.getRequestQueue().cancelAll(mUrlBeingRequested);
        }
    }

    /**
     * Removes the cached response stored under the last requested URL so the next load goes back
     * to the network.
     */
    protected void clearCache() {
        if (mUrlBeingRequested != null) {
            SLVolley.getRequestQueue().getCache().remove(mUrlBeingRequested);
        }
    }
}
