/*
 * Builds the media list from two GamedayMediaAdapter instances joined by a MergeAdapter, with live
 * rows above on-demand rows. While the fragment is resumed it is subscribed on the Otto bus: live
 * and on-demand updates each refill their own adapter, and a play-audio event marks the playing id
 * in both. The audio playback state comes from the host MainActivity on each resume and also
 * through setAudioState. Callers record a started video with setVideoPlaying, setVideoUrl and
 * setStartTime, and the next onResume reports the elapsed seconds to analytics once.
 */
package com.elvaria.android.gameday.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.commonsware.cwac.merge.MergeAdapter;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.adapter.GamedayMediaAdapter;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.LiveMediaUpdatedEvent;
import com.elvaria.android.gameday.events.MediaEventsUpdateEvent;
import com.elvaria.android.gameday.events.PlayAudioEvent;
import com.elvaria.android.gameday.old_core.media.service.AudioService;
import com.elvaria.android.gameday.utils.AnalyticsUtil;
import com.elvaria.android.gameday.utils.HeaderType;
import com.squareup.otto.Subscribe;

import java.util.Calendar;

/**
 * The media section: the live (or next upcoming) media events, then the sport's audio events,
 * with their audio and video controls.
 */
public class GamedayMediaFragment extends ListFragment {

    private GamedayMediaAdapter mLiveMediaAdapter;
    private GamedayMediaAdapter mMediaEventsAdapter;

    private boolean mVideoPlaying = false;
    private String mVideoUrl;
    /**
     * Must be set whenever mVideoPlaying is set to true, because onResume reads it without a null
     * check.
     */
    private Calendar mStartTime;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLiveMediaAdapter = new GamedayMediaAdapter(getActivity(), this);
        mMediaEventsAdapter = new GamedayMediaAdapter(getActivity(), this);
        mMediaEventsAdapter.setHeaderType(HeaderType.ON_DEMAND);
        // The order of addAdapter fixes the row order: live events first, then the on-demand
        // events.
        MergeAdapter mergeAdapter = new MergeAdapter();
        mergeAdapter.addAdapter(mLiveMediaAdapter);
        mergeAdapter.addAdapter(mMediaEventsAdapter);
        setEmptyText(getString(R.string.feed_empty_text));
        setListAdapter(mergeAdapter);
        // Stays hidden until the first update event calls setListShown(true).
        setListShown(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are received only between this register and the unregister in onPause.
        BusProvider.getInstance().register(this);
        setAudioState(((MainActivity) getActivity()).mAudioState);
        // Back from a video started in this section
        if (mVideoPlaying) {
            // Cleared before reporting so that one video is reported only once.
            mVideoPlaying = false;
            // Integer division truncates: a start at 10:00:00.000 and a resume at 10:02:05.900
            // give 125900 ms, which is reported as 125 seconds.
            long seconds = (Calendar.getInstance().getTimeInMillis() - mStartTime.getTimeInMillis()) / 1000;
            AnalyticsUtil.sendAnalyticsEventWithValue(AnalyticsUtil.CATEGORY_MEDIA, AnalyticsUtil.ACTION_VIDEO_DURATION,
                    mVideoUrl, seconds);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onLiveMediaUpdated(LiveMediaUpdatedEvent event) {
        // The loader's producer hands out an event without events; only loads fill it
        if (event.getEvents() == null) {
            return;
        }
        mLiveMediaAdapter.clear();
        mLiveMediaAdapter.setHeaderType(event.getHeaderType());
        mLiveMediaAdapter.addAll(event.getEvents());
        setListShown(true);
    }

    @Subscribe
    public void onMediaEventsUpdated(MediaEventsUpdateEvent event) {
        mMediaEventsAdapter.clear();
        // A missing container or list leaves the on-demand part empty, but the list is still
        // shown.
        if (event.getMediaEvents() != null && event.getMediaEvents().getEvents() != null) {
            mMediaEventsAdapter.addAll(event.getMediaEvents().getEvents());
        }
        setListShown(true);
    }

    @Subscribe
    public void onPlayAudio(PlayAudioEvent event) {
        // Both adapters get the same id, so whichever part holds that item marks it.
        mLiveMediaAdapter.setPlayingAudioId(event.getAudioId());
        mMediaEventsAdapter.setPlayingAudioId(event.getAudioId());
        mLiveMediaAdapter.notifyDataSetChanged();
        mMediaEventsAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the audio service's playback state (AudioService.STATE_*) on the playing row.
     */
    public void setAudioState(int state) {
        for (GamedayMediaAdapter adapter : new GamedayMediaAdapter[] {mLiveMediaAdapter, mMediaEventsAdapter}) {
            adapter.setAudioState(state);
            // Only the stopped and error states end the row animation; any other state just
            // updates the stored state.
            if (state == AudioService.STATE_STOPPED || state == AudioService.STATE_ERROR) {
                adapter.stopAudioAnimation();
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setVideoPlaying(boolean videoPlaying) {
        mVideoPlaying = videoPlaying;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public void setStartTime(Calendar startTime) {
        mStartTime = startTime;
    }
}
