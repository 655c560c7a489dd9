/*
 * Drives MainActivity opened on football's media section against feeds served by FeedServerRule.
 * It checks the listed rows, what the Listen, video and play-here buttons start, and the headers
 * LiveMediaFeedLoader posts on the bus. setUp waits until the content fragment is a
 * GamedayMediaFragment with four rows; the tests then build rows through the adapter. listen()
 * registers the stream with ShadowMediaPlayer, catches the audio service's start intent and builds
 * that service by hand, because Robolectric records service starts without running them. tearDown
 * takes the activity through destroy so its bus registrations do not carry into the next test.
 */
package com.elvaria.android.gameday.media;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.LiveMediaUpdatedEvent;
import com.elvaria.android.gameday.feed.BaseFeedLoader;
import com.elvaria.android.gameday.feed.LiveMediaFeedLoader;
import com.elvaria.android.gameday.fragment.GamedayMediaFragment;
import com.elvaria.android.gameday.old_core.media.livestream.LiveStreamPlayerActivity;
import com.elvaria.android.gameday.old_core.media.service.AudioService;
import com.elvaria.android.gameday.old_core.model.schedule.Schedule;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.elvaria.android.gameday.services.GameDayAudioService;
import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.utils.HeaderType;
import com.elvaria.android.media.service.IAudioService;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaTabTest {
    /**
     * Prefix shared by the fixture's stream URLs; tests append a file name to get the exact URL a
     * row should play.
     */
    private static final String STREAMS = "http://cdn.mediahost.example/apps/prod/feeds/gameday/nfugameday/media/streams/";

    @Rule
    public FeedServerRule feeds = new FeedServerRule();

    private final Application mApp = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    private ListView mList;
    private Intent mPlay;

    @Before
    public void setUp() throws Exception {
        // Loaded before buildActivity because setup() runs onCreate and resume straight away, and
        // the sport and section extras are read then.
        SampleFeeds.loadConfig();
        Intent intent = new Intent(mApp, MainActivity.class).putExtra("extra_selected_sport", "m-footbl")
                .putExtra("extra_selected_section", "media");
        mController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        mActivity = mController.get();
        // The feed response arrives after setup, so the test waits on a condition. Four is the
        // live game plus the three sport shows asserted in the listing test.
        FeedServerRule.idleUntil(() -> {
            Fragment content = mActivity.getSupportFragmentManager().findFragmentByTag(BaseFeedLoader.TAG_CONTENT_CONTAINER);
            return content instanceof GamedayMediaFragment && ((ListFragment) content).getListAdapter().getCount() == 4;
        });
        mList = ((ListFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag(BaseFeedLoader.TAG_CONTENT_CONTAINER)).getListView();
    }

    @After
    public void tearDown() {
        // The buses outlive a test: the screen leaves them as it would on closing.
        mController.pause().stop().destroy();
    }

    private View row(int position) {
        // A null convertView makes the adapter inflate and bind a fresh row, so each call sees
        // current data whatever the ListView has laid out.
        return mList.getAdapter().getView(position, null, mList);
    }

    @Test
    public void listsTheLiveGameThenTheSportsAudioShows() {
        View game = row(0);
        assertEquals("East State", ((TextView) game.findViewById(R.id.view_media_event_head_to_head_participant_away_name)).getText().toString());
        assertEquals(View.VISIBLE, game.findViewById(R.id.view_media_event_status_live_now_upcoming).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.view_media_event_head_to_head_media_control_audio).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.view_media_event_head_to_head_media_control_video).getVisibility());
        assertEquals("Foxes Tailgate Radio", ((TextView) row(1).findViewById(R.id.view_media_event_event_info_name)).getText().toString());
        assertEquals("Foxes Pregame Show", ((TextView) row(2).findViewById(R.id.view_media_event_event_info_name)).getText().toString());
        assertEquals("Foxes Postgame Call-In", ((TextView) row(3).findViewById(R.id.view_media_event_event_info_name)).getText().toString());
        // The sport's shows are headed ON DEMAND, on their first row alone.
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.view_media_event_status_on_demand).getVisibility());
        assertEquals(View.GONE, row(3).findViewById(R.id.view_media_event_status_on_demand).getVisibility());
        // A row bound again keeps one ad.
        View again = mList.getAdapter().getView(0, game, mList);
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.view_media_event_ad_container)).getChildCount());
    }

    /** Taps Listen on a row, with the stream's media known to the player, and starts the audio service as the tap asks. */
    private IAudioService listen(int position, String url) {
        // MediaInfo(600000, 0) gives the shadow player a 600000 ms duration and no preparation
        // delay, so preparing this URL succeeds instead of failing on an unknown data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        row(position).findViewById(R.id.view_media_event_head_to_head_media_control_audio).performClick();
        // The click only records the start intent; it is kept in mPlay so tests can inspect its
        // action and extras.
        mPlay = MediaSamples.nextAudioServiceIntent();
        // startCommand(0, 1) delivers the caught intent with no flags and start id 1, as the
        // system would.
        GameDayAudioService service = Robolectric.buildService(GameDayAudioService.class, mPlay).create().startCommand(0, 1).get();
        // onBind returns the service's local binder, which asInterface wraps so the test can query
        // the playback state and stream URL.
        return IAudioService.Stub.asInterface(service.onBind(mPlay));
    }

    @Test
    public void audioItemPlaysInTheAudioServiceAndTheRowShowsIt() throws Exception {
        String url = STREAMS + "fb-0914-radio.m3u8";
        IAudioService audio = listen(0, url);
        assertEquals(AudioService.ACTION_PLAY, mPlay.getAction());
        assertEquals(url, mPlay.getStringExtra(AudioService.EXTRA_STREAM_URL));
        assertEquals("m-footbl", mPlay.getStringExtra(GameDayAudioService.EXTRA_SELECTED_SPORT));

        // Runs the queued prepare and play callbacks, and the state update to the activity, before
        // anything is asserted.
        shadowOf(getMainLooper()).idle();
        assertEquals(AudioService.STATE_PLAYING, audio.getState());
        // mAudioState is the activity's copy of the service state; it must match the service once
        // the looper is idle.
        assertEquals(AudioService.STATE_PLAYING, mActivity.mAudioState);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.view_media_event_audio_indicator).getVisibility());
    }

    @Test
    public void ooyalaAudioItemPlaysTheHlsStreamThePlayerReadsForItsEmbedCode() throws Exception {
        String url = STREAMS + "fb-tailgate-radio.m3u8";
        IAudioService audio = listen(1, url);
        // The tailgate radio is sent with its Ooyala uid as well, and the service then works out
        // which stream to play.
        assertEquals("nfu-fb-tailgate-radio", mPlay.getStringExtra(AudioService.EXTRA_OOYALA_UID));

        // Resolving the stream takes more than one pass of queued work, so the test waits for
        // PLAYING rather than idling once.
        FeedServerRule.idleUntil(() -> audio.getState() == AudioService.STATE_PLAYING);
        // The embed code's icecast stream is passed over for its HLS one.
        assertEquals(url, audio.getStreamUrl());
    }

    @Test
    public void videoItemStopsTheAudioAndOpensTheLiveStreamPlayer() {
        row(0).findViewById(R.id.view_media_event_head_to_head_media_control_video).performClick();

        // The video tap first sends ACTION_STOP to the audio service, so audio and video never
        // play together.
        assertEquals(AudioService.ACTION_STOP, MediaSamples.nextAudioServiceIntent().getAction());
        Intent video = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(LiveStreamPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(STREAMS + "fb-0914-video.m3u8", video.getDataString());
        // Building the player from the captured intent shows the intent alone is enough for it to
        // set up its player view.
        assertTrue(Robolectric.buildActivity(LiveStreamPlayerActivity.class, video).setup().get().findViewById(R.id.player) != null);
        // The row's "play here" button plays the same way.
        row(0).findViewById(R.id.play_here_button).performClick();
        // Only the data URL is compared, so both buttons must launch the same stream.
        assertEquals(video.getDataString(), shadowOf(mActivity).getNextStartedActivity().getDataString());
    }

    @Test
    public void headerIsLiveNowForBroadcastingEventsElseTheNextUpcomingOne() throws Exception {
        final List<LiveMediaUpdatedEvent> posted = new ArrayList<>();
        Object listener = new Object() {
            @Subscribe
            public void onLiveMediaUpdated(LiveMediaUpdatedEvent event) {
                // Posts whose event list is null are ignored, so posted holds exactly one entry
                // per feed response below.
                if (event.getEvents() != null) {
                    posted.add(event);
                }
            }
        };
        BusProvider.getInstance().register(listener);
        LiveMediaFeedLoader loader = new LiveMediaFeedLoader(mActivity);
        // Otto delivers synchronously on the posting thread, so each response adds its entry
        // during the call, in order: index 0 live, 1 events, 2 the synthetic show.
        loader.onFeedResponse(MediaSamples.schedule("m-footbl/media/live.json"));
        loader.onFeedResponse(MediaSamples.schedule("m-footbl/media/events.json"));
        // a tag without a display tag is not premium
        loader.onFeedResponse(show("2024-09-14T15:00:00.000Z", "BROADCASTING", "{'name':'postgame'}"));
        BusProvider.getInstance().unregister(listener);

        // The premium press conference is left out of the live list.
        assertEquals(HeaderType.LIVE_NOW, posted.get(0).getHeaderType());
        assertEquals(2, posted.get(0).getEvents().size());
        assertEquals("fb-2024-09-14", posted.get(0).getEvents().get(0).getId());
        // events.json has nothing broadcasting, so the header falls back to UPCOMING, with the
        // next show first.
        assertEquals(HeaderType.UPCOMING, posted.get(1).getHeaderType());
        assertEquals("fb-show-postgame", posted.get(1).getEvents().get(0).getId());
        assertEquals(HeaderType.LIVE_NOW, posted.get(2).getHeaderType());
        // The synthetic show is BROADCASTING and its only tag has no display tag, so it is listed
        // as live rather than dropped as premium.
        assertEquals("show", posted.get(2).getEvents().get(0).getId());
    }

    @Test
    public void upcomingShowOfTodayOrTomorrowIsSoLabelledWhereTheLocalDayIsNotUtcs() throws Exception {
        TimeZone given = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // Milliseconds divided by 3600000 gives whole hours since the epoch; modulo 24 gives the
        // current UTC hour.
        long utcHour = now / 3600000 % 24;
        // west of UTC early in UTC's day, east of it later: the local day is not UTC's
        TimeZone.setDefault(TimeZone.getTimeZone(utcHour < 12 ? "GMT-" + (utcHour + 1) : "GMT+" + (24 - utcHour)));
        try {
            // Matches the feeds' timestamp form, with a literal Z and the formatter pinned to UTC,
            // so the date string means the same instant whatever the default zone.
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            LiveMediaFeedLoader loader = new LiveMediaFeedLoader(mActivity);
            String[] labels = {"Today", "Tomorrow"};
            for (int day = 0; day < 2; day++) {
                // The show is dated now plus 0 or 24 hours. Its label must follow the local day,
                // which a UTC-day comparison would get wrong in the zone set above.
                loader.onFeedResponse(show(utc.format(new Date(now + day * 86400000L)), "UPCOMING", ""));
                assertEquals(labels[day], ((TextView) row(0).findViewById(R.id.view_media_event_upcoming_date)).getText().toString());
            }
        } finally {
            // The default time zone is JVM-wide, so it is put back even when an assertion fails,
            // to keep other tests unaffected.
            TimeZone.setDefault(given);
        }
    }

    /** A sport's audio show of the live media feed, at that date, in that media state, with those tags. */
    private static Schedule show(String date, String state, String tags) {
        // One event with id 'show' and a single LIVE_AUDIO asset. The date fills both eventDate
        // and the asset date, and tags are spliced into a JSON array as they stand, so callers
        // pass object literals or an empty string.
        String json = "{'events':[{'id':'show','name':'Show','sportCode':'m-footbl','subTypes':['MediaEvent'],'eventDate':'" + date
                + "','dateTimeType':'DATE_TIME','assets':{'LIVE_AUDIO':[{'mediaAsset':{'uid':'show-audio','type':'audio','mediaState':'"
                + state + "','date':'" + date + "','tags':[" + tags + "]}}]}}]}";
        return SLVolley.getDefaultGsonBuilder().create().fromJson(json.replace('\'', '"'), Schedule.class);
    }
}
