/*
 * Binds a mixed list of schedule events and media items into gameday media rows, and turns taps on
 * those rows into audio or video playback. getView picks or reuses a row layout for each item
 * kind. It then fills names, logos, a cached background thumbnail, date labels, header badges, an
 * ad, and audio and video controls, taking live state from the event's LIVE_VIDEO and LIVE_AUDIO
 * asset maps. Taps post a PlayAudioEvent, open an external audio URL, play a clip inline in the
 * host MainActivity's shared Ooyala player, or start a stream activity.
 */
package com.elvaria.android.gameday.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.Analytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;
import com.ooyala.android.PlayerDomain;
import com.ooyala.android.imasdk.OoyalaIMAManager;
import com.ooyala.android.ui.OoyalaPlayerLayoutController;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.PlayAudioEvent;
import com.elvaria.android.gameday.fragment.GamedayMediaFragment;
import com.elvaria.android.gameday.old_core.application.util.SLUIDateUtil;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapperFactory;
import com.elvaria.android.gameday.old_core.media.livestream.LiveStreamPlayerActivity;
import com.elvaria.android.gameday.old_core.media.ooyala.OoyalaVideoActivity;
import com.elvaria.android.gameday.old_core.media.service.AudioService;
import com.elvaria.android.gameday.old_core.media.util.AssetUtils;
import com.elvaria.android.gameday.old_core.media.util.filter.AudioServiceFilter;
import com.elvaria.android.gameday.old_core.model.media.Media;
import com.elvaria.android.gameday.old_core.model.media.MediaType;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;
import com.elvaria.android.gameday.old_core.model.schedule.Participant;
import com.elvaria.android.gameday.services.GameDayAudioService;
import com.elvaria.android.gameday.utils.AdUtil;
import com.elvaria.android.gameday.utils.AnalyticsUtil;
import com.elvaria.android.gameday.utils.EventUtils;
import com.elvaria.android.gameday.utils.HeaderType;
import com.elvaria.android.gameday.utils.MetaData;
import com.elvaria.android.gameday.utils.UrlGenerator;
import com.elvaria.android.gameday.view.AudioStatusView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Items are held as Object because the list mixes Event and Media, and getView tests each item's
 * type before binding it.
 */
public class GamedayMediaAdapter extends BannerAdAdapter<Object> {
    /**
     * Chooses which status badges getView shows: Live Now, Upcoming or On Demand. Null, or any
     * other value, shows none of them.
     */
    private HeaderType headerType;
    /**
     * Compared in getView with each row's audio id to find the one row that is playing. That row
     * shows the indicator instead of its audio button.
     */
    private String playingAudioId;
    private int mAudioState;
    /**
     * Set only by the two-argument constructor, as are the thumbnail cache and the host fragment.
     * An adapter built with the (Context, int) constructor leaves all three null, yet getView and
     * the play methods use them.
     */
    private MainActivity mMainActivity;
    /**
     * Thumbnail cache keyed by media uid. A value is either an image URL that loaded, or
     * "DRAWABLE_ID" followed by a drawable resource id. getView strips the marker and parses the
     * rest back into an int to reload the drawable.
     */
    private Map<String, String> mLiveMediaThumbnailUrls;
    /**
     * Every play method passes it a video-playing flag, the uid or URL that was played, and a
     * start time.
     */
    private GamedayMediaFragment mHostFragment;
    /**
     * The last indicator that getView started for a row in STATE_PLAYING, so that
     * stopAudioAnimation can reach it. It is never cleared, so it can refer to a view that has
     * since been rebound to another item.
     */
    private AudioStatusView runningAudioIndicator;

    /**
     * Per-row stream data for Event rows. It is reset on every bind and refilled from the
     * LIVE_VIDEO assets. Click listeners read these fields through the holder when the click
     * happens, not when the row is bound.
     */
    private static class GamedayMediaViewHolder extends ViewHolder {
        /**
         * Starts empty so the TextUtils.isEmpty checks in the asset scan see "no URL yet" on a new
         * holder.
         */
        String mLiveStreamUrl = "";
        String mLiveVideoSource = "";
    }

    /**
     * Requires a MainActivity context: the cast throws ClassCastException for any other Context.
     * The resource id passed on is 0 because getView inflates its layouts itself.
     */
    public GamedayMediaAdapter(final Context context, final GamedayMediaFragment fragment) {
        this(context, 0);
        mMainActivity = (MainActivity) context;
        mLiveMediaThumbnailUrls = new HashMap<String, String>();
        mHostFragment = fragment;
    }

    public GamedayMediaAdapter(final Context context,
            final int resource) {
        super(context, resource);
    }

    /**
     * Read by getView on each bind, so a new id shows only after the list is redrawn.
     */
    public void setPlayingAudioId(String value) {
        this.playingAudioId = value;
    }

    /**
     * Read by getView on each bind, so a change shows after the list is redrawn.
     */
    public void setHeaderType(HeaderType value) {
        this.headerType = value;
    }

    /**
     * An AudioService.STATE_* value, read by getView's switch: error and stopped mean idle,
     * preparing, paused and buffering show a paused indicator, playing animates it. Any other
     * value matches no case and leaves the indicator as it was.
     */
    public void setAudioState(int value) {
        this.mAudioState = value;
    }
    
    /**
     * Stops only the indicator recorded at the last STATE_PLAYING bind. Does nothing if none has
     * been recorded yet.
     */
    public void stopAudioAnimation(){
        if(runningAudioIndicator != null){
            runningAudioIndicator.stop();
        }
    }

    /**
     * Binds one row. Event and Media rows share view ids, so the second half runs for both once
     * its branch has set eHasAudio, eHasVideo, eAudioId and eAudioMedia. That second half covers
     * the ad, header badges, audio and video controls and the row click. An item that is neither
     * an Event nor a Media skips all binding and gets only the row click listener.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // These locals gather what the asset scan finds, and the click listeners capture them as
        // finals. Each bind starts from no audio, no video and not external.
        GamedayMediaViewHolder holder = null;

        // A null item skips every binding step below.
        final Object item = getItem(position);
        EventWrapper eventWrapper = null;
        Media eAudioMedia = null;
        boolean eHasAudio = false;
        boolean eHasVideo = false;
        boolean external = false;
        String externalUrl = null;
        String eAudioId = null;
        
        // Holds the first asset that carries a date, video assets before audio, together with its
        // mediaAsset map. Used for the upcoming date and time when the event type is neither
        // ALL_DAY nor TBA.
        Map<String, Object> closestMediaAsset = null;
        Map<String, Object> closestMediaAssetSub = null;

        if (item != null) {
            if(item instanceof Event) {
            Event event = (Event)item;
            eventWrapper =  EventWrapperFactory.getEventWrapper(event);            
            
                // A fresh row is inflated when there is nothing to reuse, the tag is not our
                // holder, or the recycled view lacks the view id named after the layout this event
                // needs. Example: a polycompetitor row recycled for a head-to-head event has no
                // view_media_event_head_to_head view, so it is replaced.
                if((convertView == null) ||
                        (convertView != null && convertView.getTag() == null ) ||
                        (convertView != null && convertView.getTag() != null && !(convertView.getTag() instanceof GamedayMediaViewHolder)) ||
                        (convertView != null && convertView.getTag() != null && convertView.findViewById(R.id.view_media_event_head_to_head) == null && event.isHeadToHead()) ||
                        (convertView != null && convertView.getTag() != null && convertView.findViewById(R.id.view_media_event_polycompetitor) == null && event.isPolyCompetitor()) ||
						(convertView != null && convertView.getTag() != null && convertView.findViewById(R.id.view_media_event) == null && eventWrapper.getIsMediaEvent())) {
                    // Layout precedence matches the checks above: head-to-head first, then
                    // polycompetitor, then media event.
                    if(event.isHeadToHead()) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_media_event_head_to_head, null);
                    } else if(event.isPolyCompetitor()) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_media_event_polycompetitor, null);
		            }  else if(eventWrapper.getIsMediaEvent()) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_media_event, null);
                    }

                    // A new holder goes through initBannerAdViews before it becomes the tag. A
                    // recycled holder is passed to setHolder instead.
                    holder = new GamedayMediaViewHolder();
                    initBannerAdViews(convertView, holder);
                    convertView.setTag(holder);
                } else {
                    holder = (GamedayMediaViewHolder) convertView.getTag();
                    this.setHolder(holder);
                }
                 
                // Final copy of the chosen row view, for the listeners and thumbnail callbacks
                // created below.
                final View fConvertView = convertView;
                // Clears stream data left by the item this recycled row showed before. Without
                // this, an event with no live video would keep the older URL and source for its
                // clicks.
                holder.mLiveStreamUrl = "";
                holder.mLiveVideoSource = "";
                this.hideBannerAd();

                // Each participant goes to the away or home slot by its home-or-away value. A
                // participant matching neither is skipped, and if two share a side, the later one
                // overwrites the name and logo.
                if(event.isHeadToHead()) {
                    for(final Participant participant : event.getParticipants()) {
                        if(EventTeamDesignator.Away.equals(EventTeamDesignator.fromValue(participant.getHomeOrAway()))) {
                            ((TextView)convertView.findViewById(R.id.view_media_event_head_to_head_participant_away_name)).setText(participant.getSchoolAlias());
                            Picasso.with(getContext())
                                   .load(participant.getLogoUrlDark())
                                   .into((ImageView)convertView.findViewById(R.id.view_media_event_head_to_head_participant_away_icon));
                        } else if(EventTeamDesignator.Home.equals(EventTeamDesignator.fromValue(participant.getHomeOrAway()))) {
                            ((TextView)convertView.findViewById(R.id.view_media_event_head_to_head_participant_home_name)).setText(participant.getSchoolAlias());
                            Picasso.with(getContext())
                                   .load(participant.getLogoUrlDark())
                                   .into((ImageView)convertView.findViewById(R.id.view_media_event_head_to_head_participant_home_icon));
                        }
                    }
                } else {
                    ((TextView)convertView.findViewById(R.id.view_media_event_event_info_name)).setText(event.getName());
                }
                
                List<Map<String, Object>> listLiveVideo = null;
                List<Map<String, Object>> listLiveAudio = null;
                List<?> listBackgroundMedia = null;
                
                // The assets map holds lists under LIVE_VIDEO and LIVE_AUDIO. A missing or null
                // key leaves that list null, and the event then has none of that media kind.
                Map<String, Object> eAssets = event.getAssets();
                if (eAssets != null) {
                    if (eAssets.containsKey("LIVE_VIDEO") && eAssets.get("LIVE_VIDEO") != null) {
                        listLiveVideo = (List<Map<String, Object>>) eAssets.get("LIVE_VIDEO");
                    }
                    if (eAssets.containsKey("LIVE_AUDIO") && eAssets.get("LIVE_AUDIO") != null) {
                        listLiveAudio = (List<Map<String, Object>>) eAssets.get("LIVE_AUDIO");
                    }
                }

                // The video list supplies the background image when it has entries. The audio list
                // takes that role only when there is no video.
                if (listLiveVideo != null && listLiveVideo.size() > 0) {
                    listBackgroundMedia = listLiveVideo;

                    // Each video asset may add a stream URL, a source name and a broadcasting
                    // flag. eHasVideo becomes true once any asset broadcasts and stays true for
                    // the rest of the loop.
                    for (Map<String, Object> mediaAssetInfo : listLiveVideo) {
                        boolean hasBroadcastingVideo = false;
                        Map<String, Object> assetLink = (Map<String, Object>) mediaAssetInfo.get("assetLink");
                        Map<String, Object> eMediaAssetSub = (Map<String, Object>) mediaAssetInfo.get("mediaAsset");
                        Map<String, Object> eSourceMedia = (Map<String, Object>) mediaAssetInfo.get("sourceMedia");

                        // For each asset, the assetLink URL is tried before the sourceMedia
                        // streams.
                        if (assetLink != null && assetLink.containsKey("url") && assetLink.get("url") != null) {
                            String url = (String) assetLink.get("url");
                            // The first URL is stored, and a non-HLS one is replaced by the first
                            // HLS URL. Example: "a.mp4" is kept, then "b.m3u8" replaces it, then a
                            // later "c.m3u8" does not replace it.
                            if (url != null && (TextUtils.isEmpty(holder.mLiveStreamUrl) || (!holder.mLiveStreamUrl.contains(".m3u8") && url.contains(".m3u8")))) {
                                // always using hls (if available) for live streams
                                holder.mLiveStreamUrl = url;
                            }
                        }

                        // Every asset with a sourceMedia map overwrites the source, so the last
                        // such asset decides between livestream, ooyala or another value. A
                        // missing or null source becomes livestream.
                        if (eSourceMedia != null) {
                            if (eSourceMedia.containsKey("source") && eSourceMedia.get("source") != null) {
                                holder.mLiveVideoSource = (String) eSourceMedia.get("source");
                            } else {
                                holder.mLiveVideoSource = "livestream"; // default to live stream
                            }

                            // The sourceMedia streams are used only while no URL has been found
                            // yet, and only the first stream is read. The same HLS preference
                            // applies to it.
                            if (TextUtils.isEmpty(holder.mLiveStreamUrl)) {
                                if (eSourceMedia.containsKey("streams") && eSourceMedia.get("streams") != null) {
                                    List<Map<String, Object>> streams = (List<Map<String, Object>>) eSourceMedia.get("streams");
                                    if (streams != null && streams.size() > 0) {
                                        Map<String, Object> streamObject = streams.get(0); // just get the first in the list
                                        if (streamObject != null && streamObject.containsKey("url") && streamObject.get("url") != null) {
                                            String url = (String) streamObject.get("url");
                                            if (url != null && (TextUtils.isEmpty(holder.mLiveStreamUrl) || (!holder.mLiveStreamUrl.contains(".m3u8") && url.contains(".m3u8")))) {
                                                // always using hls (if available) for live streams
                                                holder.mLiveStreamUrl = url;
                                            }
                                        }
                                    }
                                }
                            }                            
                        }

                        // The overlay is hidden and the play-here button wired on every iteration,
                        // with the same result each time.
                        convertView.findViewById(R.id.video_playing_overlay).setVisibility(View.GONE);

                        final Button playHereButton = (Button) convertView
                                .findViewById(R.id.play_here_button);
                        // The button forwards to the video control's click, so it shares the
                        // source dispatch and audio stop of the listener set on that control
                        // further down.
                        playHereButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // An event row has no inline player: its live video plays as the video control plays it.
                                fConvertView.findViewById(R.id.view_media_event_head_to_head_media_control_video).performClick();
                            }

                        });

                        // The mediaAsset state is read first, then a sourceMedia state replaces it
                        // when present, so sourceMedia wins. Example: mediaAsset BROADCASTING with
                        // sourceMedia ENDED gives false. No mediaAsset state with sourceMedia
                        // "broadcasting" in any letter case gives true.
                        if (eMediaAssetSub != null) {
                            if (eMediaAssetSub.get("mediaState") != null) {
                                hasBroadcastingVideo = "BROADCASTING".equalsIgnoreCase((String) eMediaAssetSub
                                        .get("mediaState"));
                            }

                            // Only the first dated asset is kept. Later dated assets, including
                            // audio ones, do not replace it.
                            if ((String) eMediaAssetSub.get("date") != null) {

                                if (closestMediaAsset == null) {
                                    closestMediaAsset = mediaAssetInfo;
                                    closestMediaAssetSub = (Map) closestMediaAsset.get("mediaAsset");
                                }
                            }
                        }

                        if (eSourceMedia != null && eSourceMedia.get("mediaState") != null) {
                            hasBroadcastingVideo = "BROADCASTING".equalsIgnoreCase((String) eSourceMedia
                                    .get("mediaState"));
                        }

                        if (hasBroadcastingVideo) {
                            eHasVideo = true;
                        }
                    }
                }

                if (listLiveAudio != null && listLiveAudio.size() > 0) {
                    if (listBackgroundMedia == null) {
                        listBackgroundMedia = listLiveAudio;
                    }

                    // Audio assets follow the video rules for broadcasting state and the first
                    // dated asset. They also decide the audio id and whether the audio button
                    // opens an external URL.
                    for (Map<String, Object> mediaAssetInfo : listLiveAudio) {
                        boolean hasBroadcastingAudio = false;
                        Map<String, Object> eMediaAssetSub = (Map<String, Object>) mediaAssetInfo.get("mediaAsset");
                        Map<String, Object> eSourceMedia = (Map<String, Object>) mediaAssetInfo.get("sourceMedia");

                        // Same precedence as for video: a sourceMedia state, when present,
                        // replaces the mediaAsset state.
                        if (eMediaAssetSub != null) {
                            if (eMediaAssetSub.get("mediaState") != null) {
                                hasBroadcastingAudio = "BROADCASTING".equalsIgnoreCase((String) eMediaAssetSub
                                        .get("mediaState"));
                            }

                            if ((String) eMediaAssetSub.get("date") != null) {

                                if (closestMediaAsset == null) {
                                    closestMediaAsset = mediaAssetInfo;
                                    closestMediaAssetSub = (Map) closestMediaAsset.get("mediaAsset");
                                }
                            }
                            // An ooyala-sourced asset sets eAudioId to its uid, or to null if it
                            // has no uid. This happens only when AssetUtils finds no primary audio
                            // asset through AudioServiceFilter, and each such asset overwrites the
                            // id set by the one before.
                            if (eMediaAssetSub.containsKey("source")
                                    && "ooyala".equalsIgnoreCase(eMediaAssetSub.get("source").toString())) {
                                if (AssetUtils.getPrimaryAudioMediaAssetByFilter(event.getAssets(), new AudioServiceFilter()) == null) {
                                    if (eMediaAssetSub.containsKey("uid")) {
                                        eAudioId = (String) eMediaAssetSub.get("uid");
                                    } else {
                                        eAudioId = null;
                                    }
                                }
                            }
                            // A tag whose displayTag equals external, ignoring case, marks the
                            // event as external. The flag is never reset in this loop, so it also
                            // holds for later assets.
                            if (eMediaAssetSub.containsKey("tags")) {
                                ArrayList<Object> tags = (ArrayList) eMediaAssetSub.get("tags");
                                for (int i = 0; i < tags.size(); i++) {
                                    Map thisTagParent = (Map) tags.get(i);

                                    if (thisTagParent.containsKey("displayTag")) {
                                        String thisTag = (String) thisTagParent.get("displayTag");
                                        if (thisTag.equalsIgnoreCase("external")) {
                                            external = true;
                                            break;
                                        }
                                    }                                   
                                }
                            }

                            // For an external event, each asset with streams sets externalUrl from
                            // its first stream's url, so the last such asset wins. A stream
                            // without a url leaves the earlier value in place.
                            if(external) {
                                if(eMediaAssetSub.containsKey("streams")) {
                                    ArrayList<Object> streams = (ArrayList) eMediaAssetSub.get("streams");
                                    if(streams.size()>0) {
                                        Map stream = (Map) streams.get(0); 
                                        if(stream.containsKey("url")) externalUrl = (String) stream.get("url");
                                    }
                                }
                            }
                        }

                        if (eSourceMedia != null && eSourceMedia.get("mediaState") != null) {
                            hasBroadcastingAudio = "BROADCASTING".equalsIgnoreCase((String) eSourceMedia
                                    .get("mediaState"));
                        }

                        // A broadcasting audio asset fetches the primary filtered audio media,
                        // which may be null. If no ooyala uid was set, the id falls back to the
                        // event id, so eAudioId is set whenever eHasAudio is true here, provided
                        // the event has an id.
                        if (hasBroadcastingAudio) {
                            eHasAudio = true;
                            eAudioMedia = AssetUtils.getPrimaryAudioMediaAssetByFilter(event.getAssets(), new AudioServiceFilter());
                            if (eAudioId == null) {
                                eAudioId = event.getId();
                            }
                        }
                    }
                }

                // Walks every asset of the chosen list, overwriting uid and thumbnail
                // independently, so the two can come from different assets. Example: asset 1 has
                // uid a and a thumbnail, asset 2 has uid b only; the result is uid b with asset
                // 1's thumbnail.
                String uid = "";
                String eThumbnailUrl = "";
                if (listBackgroundMedia != null) {
                    for (int i = 0; i < listBackgroundMedia.size(); i++) {
                        Map mediaAssetInfo = (Map) listBackgroundMedia.get(i);
                        if (mediaAssetInfo != null && mediaAssetInfo.containsKey("mediaAsset")) {
                            Map mediaAsset = (Map) mediaAssetInfo.get("mediaAsset");

                            if (mediaAsset != null && mediaAsset.containsKey("uid")) {
                                uid = (String) mediaAsset.get("uid");
                            }
                            if (mediaAsset != null && mediaAsset.containsKey("thumbnail")) {
                                eThumbnailUrl = (String) mediaAsset.get("thumbnail");
                            }
                        }
                    }

                }

                // Final copies for the Picasso callbacks, which run after getView has returned.
                final String finalUid = uid;
                final String finalThumbnailUrl = eThumbnailUrl;
                // A cache hit loads the source that worked before and skips the steps that failed.
                // Entries are written only for a non-empty uid, so an event without a uid never
                // hits the cache and is fetched again on each bind.
                if (mLiveMediaThumbnailUrls.containsKey(uid)) {
                    if (mLiveMediaThumbnailUrls.get(uid).contains("DRAWABLE_ID")) {
                        String id = mLiveMediaThumbnailUrls.get(uid).replace("DRAWABLE_ID", "");
                        Picasso.with(getContext())
                                .load(Integer.parseInt(id))
                                .into((ImageView) convertView.findViewById(R.id.view_media_event_background_image));
                    } else {
                        Picasso.with(getContext())
                                .load(mLiveMediaThumbnailUrls.get(uid))
                                .into((ImageView) convertView.findViewById(R.id.view_media_event_background_image));
                    }
                    
                } else if(!TextUtils.isEmpty(eThumbnailUrl)){
                    // On success the URL is recorded for this uid. On failure the fallback chain
                    // in loadGenericThumbnail starts at step 1.
                    Picasso.with(getContext())
                           .load(eThumbnailUrl)
                           .into((ImageView) convertView
                                   .findViewById(R.id.view_media_event_background_image), new Callback() {

                                @Override
                                public void onSuccess() {
                                    if(finalUid != null && !TextUtils.isEmpty(finalUid)){
                                        mLiveMediaThumbnailUrls.put(finalUid, finalThumbnailUrl);
                                    }
                                }

                                @Override
                                public void onError() {
                                    loadGenericThumbnail(fConvertView, getContext(), 1, finalUid);
                                }
                            });
                } else {
                    loadGenericThumbnail(fConvertView, getContext(), 1, finalUid);
                }
                
                // The upcoming label starts hidden and is shown only for rows with no live audio
                // or video. Precedence: ALL_DAY shows the date with All Day, then TBA with TBA,
                // then the first dated asset's date and local time, then DATE_TIME with the
                // event's own date and time. Any other type leaves the label hidden.
                convertView.findViewById(R.id.view_media_event_upcoming_date_time).setVisibility(View.GONE);
                if(!eHasAudio && !eHasVideo) {
                    if ("ALL_DAY".equalsIgnoreCase(event.getDateTimeType())) {
                        convertView.findViewById(R.id.view_media_event_upcoming_date_time).setVisibility(View.VISIBLE);
                        String formattedDate = setDisplayDateText(event.getEventDate(), true);

                        ((TextView) convertView.findViewById(R.id.view_media_event_upcoming_date)).setText(formattedDate);
                        ((TextView) convertView.findViewById(R.id.view_media_event_upcoming_time)).setText("All Day");
                    } else if ("TBA".equalsIgnoreCase(event.getDateTimeType())) {
                        convertView.findViewById(R.id.view_media_event_upcoming_date_time).setVisibility(View.VISIBLE);
                        String formattedDate = setDisplayDateText(event.getEventDate(), true);

                        ((TextView) convertView.findViewById(R.id.view_media_event_upcoming_date)).setText(formattedDate);
                        ((TextView) convertView.findViewById(R.id.view_media_event_upcoming_time)).setText("TBA");
                    } else if (closestMediaAsset != null && closestMediaAssetSub != null) {
                        convertView.findViewById(R.id.view_media_event_upcoming_date_time).setVisibility(View.VISIBLE);
                        String streamCheck = (String) closestMediaAssetSub.get("date");
                        String formattedDate = setDisplayDateText(streamCheck, true);
                        // The asset date supplies both parts of the label: Today, Tomorrow or the
                        // short date, plus the local time in "h:mm a" form, such as 7:30 PM.
                        String formattedtime = SLUIDateUtil.formatDateTimeToLocal(streamCheck, "h:mm a");

                        ((TextView) convertView.findViewById(R.id.view_media_event_upcoming_date)).setText(formattedDate);
                        ((TextView) convertView.findViewById(R.id.view_media_event_upcoming_time)).setText(formattedtime);
                    } else if ("DATE_TIME".equalsIgnoreCase(event.getDateTimeType())) {
                        convertView.findViewById(R.id.view_media_event_upcoming_date_time).setVisibility(View.VISIBLE);
                        String formattedDate = setDisplayDateText(event.getEventDate(), true);
                        String formattedtime = SLUIDateUtil.formatDateTimeToLocal(event.getEventDate(), "h:mm a");

                        ((TextView) convertView.findViewById(R.id.view_media_event_upcoming_date)).setText(formattedDate);
                        ((TextView) convertView.findViewById(R.id.view_media_event_upcoming_time)).setText(formattedtime);
                    }
                } else {
                    // A live row shows the container of its media controls. Which controls appear
                    // inside it is decided further down.
                    convertView.findViewById(R.id.view_media_event_head_to_head_media_controls).setVisibility(View.VISIBLE);
                }

                // The info date is hidden for live rows and shown for the rest. The null checks
                // let a layout without that view skip this step.
                if ((eHasVideo || eHasAudio) && convertView.findViewById(R.id.view_media_event_event_info_date) != null) {
                    convertView.findViewById(R.id.view_media_event_event_info_date).setVisibility(View.GONE);
                } else if(convertView.findViewById(R.id.view_media_event_event_info_date) != null){
                    convertView.findViewById(R.id.view_media_event_event_info_date).setVisibility(View.VISIBLE);
                }
            } else if(item instanceof Media) {
                    // Media rows reuse any view tagged with our holder, without the layout check
                    // used for events, and otherwise inflate view_media_event.
                    final Media media = (Media)item;

                    if((convertView == null) || (convertView != null && convertView.getTag() == null) || (convertView != null && convertView.getTag() != null && !(convertView.getTag() instanceof GamedayMediaViewHolder))) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_media_event, null);
                        holder = new GamedayMediaViewHolder();
                        initBannerAdViews(convertView, holder);
                        convertView.setTag(holder);
                    } else {
                        holder = (GamedayMediaViewHolder) convertView.getTag();
                        this.setHolder(holder);
                    }

                    final View fConvertView = convertView;

                    final TextView uidText = (TextView) fConvertView.findViewById(R.id.uid_text);
                    final RelativeLayout videoPlayingOverlay = (RelativeLayout) fConvertView.findViewById(R.id.video_playing_overlay);
                    final OoyalaPlayerLayout ooyalaPlayerLayout = (OoyalaPlayerLayout) fConvertView.findViewById(R.id.ooyala_player);
                    final RelativeLayout videoControl = (RelativeLayout) fConvertView.findViewById(R.id.view_media_event_head_to_head_media_control_video);

                    final Button playHereButton = (Button) fConvertView.findViewById(R.id.play_here_button);
                    playHereButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Media rows play inline in this row's own player, whereas event rows
                            // forward to the video control.
                            playVideoInline(item, fConvertView, true);
                        }

                    });

                    // The row whose uid is playing inline becomes the host's mPlayingView, so a
                    // later live-stream launch restores this view and not one now showing another
                    // item. The overlay is shown and the video button hidden only while the
                    // draggable player is visible.
                    if(media.getUid().equals(mMainActivity.mPlayingUid)) {                        
                        mMainActivity.mPlayingView = fConvertView;
                        if (mMainActivity.mDraggableOoyalaPlayerView.getVisibility() == View.VISIBLE) {
                            videoPlayingOverlay.setVisibility(View.VISIBLE);
                            videoControl.setVisibility(View.GONE);
                        }
                        uidText.setText(mMainActivity.mPlayingUid);
                    } else {
                        videoPlayingOverlay.setVisibility(View.GONE);
                        videoControl.setVisibility(View.VISIBLE);
                        ooyalaPlayerLayout.setVisibility(View.GONE);
                    }

                    this.hideBannerAd();
                    // Media dates other than today and tomorrow include the year.
                    String formattedDate = setDisplayDateText(media.getDate(), false);

                    ((TextView) convertView.findViewById(R.id.view_media_event_event_info_date)).setText(formattedDate);
                    ((TextView) convertView.findViewById(R.id.view_media_event_event_info_name)).setText(media.getTitle());

                    // Declared final so the thumbnail callbacks can capture it.
                    MediaType mediaType = media.getMediaType();
                    final String uid;


                    // The audio and video flags come from the media type. A type in neither group
                    // gives a row with no audio or video controls.
                    if (mediaType == MediaType.DEPRECATEDAUDIO || mediaType == MediaType.LIVEAUDIO || mediaType == MediaType.ODAUDIO || mediaType == MediaType.AUDIOOBJECT) {
                        eHasAudio = true;
                    } else {
                        eHasAudio = false;
                    }

                    if (mediaType == MediaType.DEPRECATEDVIDEO || mediaType == MediaType.LIVEVIDEO
                            || mediaType == MediaType.ODVIDEO || mediaType == MediaType.VIDEOOBJECT) {
                        eHasVideo = true;
                    }

                    uid = media.getUid();

                    // For a media item the audio id is its uid, which is later matched against
                    // playingAudioId.
                    if (eHasAudio) {
                        eAudioMedia = media;
                        eAudioId = media.getUid();
                    }

                    final String thumbnailUrl = media.getThumbnail();

                    // Same cache, success and fallback rules as in the event branch, keyed by the
                    // media uid.
                    if (mLiveMediaThumbnailUrls.containsKey(uid)) {
                        if (mLiveMediaThumbnailUrls.get(uid).contains("DRAWABLE_ID")) {
                            String id = mLiveMediaThumbnailUrls.get(uid).replace("DRAWABLE_ID", "");
                            Picasso.with(getContext()).load(Integer.parseInt(id)).into(
                                    (ImageView) convertView.findViewById(R.id.view_media_event_background_image));
                        } else {
                            Picasso.with(getContext()).load(mLiveMediaThumbnailUrls.get(uid)).into(
                                    (ImageView) convertView.findViewById(R.id.view_media_event_background_image));
                        }
                    } else {
                        if (thumbnailUrl != null && !TextUtils.isEmpty(thumbnailUrl)) {
                            Picasso.with(getContext())
                            .load(thumbnailUrl)
                                    .into((ImageView) convertView
                                            .findViewById(R.id.view_media_event_background_image),
                                            new Callback() {

                                                @Override
                                                public void onSuccess() {
                                                    if (uid != null && !TextUtils.isEmpty(uid)) {
                                                        mLiveMediaThumbnailUrls.put(uid, thumbnailUrl);
                                                    }
                                                }

                                                @Override
                                                public void onError() {
                                                    loadGenericThumbnail(fConvertView, getContext(), 1, uid);
                                                }
                                            });
                        } else {
                            loadGenericThumbnail(fConvertView, getContext(), 1, uid);
                        } 
                    }
            }

            // Runs on every bind of either item kind, replacing any ad the recycled row held.
            updateLiveUpcomingAd(convertView);

            // Display Live Now, Coming Up, and On Demand if needed
            View liveNowAccentView = convertView.findViewById(R.id.view_media_event_status_live_now);
            // All three badges are hidden first so a recycled row does not keep the badges of its
            // previous position.
            View liveNowUpcomingStatusView = convertView.findViewById(R.id.view_media_event_status_live_now_upcoming);
            View onDemandView = convertView.findViewById(R.id.view_media_event_status_on_demand);
            liveNowAccentView.setVisibility(View.GONE);
            liveNowUpcomingStatusView.setVisibility(View.GONE);
            onDemandView.setVisibility(View.GONE);

            // LIVE_NOW puts the accent on every row and the status label on the first row only.
            // UPCOMING puts the status label on every row. ON_DEMAND tags only the first row.
            if(HeaderType.LIVE_NOW.equals(headerType)) {
                if(position == 0) {
                    liveNowUpcomingStatusView.setVisibility(View.VISIBLE);
                }

                liveNowAccentView.setVisibility(View.VISIBLE);
            } else if(HeaderType.UPCOMING.equals(headerType)){
                liveNowUpcomingStatusView.setVisibility(View.VISIBLE);
            } else if(HeaderType.ON_DEMAND.equals(headerType)) {
                if(position == 0) {
                    onDemandView.setVisibility(View.VISIBLE);
                }
            }

            // AUDIO - Show Audio button if available
            View audioControlHolderView = convertView.findViewById(R.id.view_media_event_head_to_head_media_control_audio);
            // Every audio case below sets both indicator views and the background opacity, so no
            // indicator state carries over between recycled rows.
            AudioStatusView audioStatusView = (AudioStatusView)convertView.findViewById(R.id.view_media_event_audio_indicator);
            View audioStatusStaticView = convertView.findViewById(R.id.view_media_event_audio_indicator_static);
            audioStatusView.setTouchEnabled(false);
            View media_event_background_image = convertView.findViewById(R.id.view_media_event_background_image);
            // Audio controls appear only when the row has audio and either an id or a media
            // object. Both branches assign eAudioId whenever they set eHasAudio.
            if(eHasAudio &&
                    (eAudioId != null ||
                    eAudioMedia != null)) {

                if(!eHasVideo) {
                    convertView.findViewById(R.id.view_media_event_head_to_head_media_control_video).setVisibility(View.GONE);
                }

                audioControlHolderView.setVisibility(View.VISIBLE);
                // The row playing audio hides its button and shows the indicator in the state set
                // by setAudioState. A background alpha of 0 leaves the indicator as the visible
                // content. Example: STATE_PLAYING starts the animation and records this view for
                // stopAudioAnimation.
                if(eAudioId.equals(this.playingAudioId)) {
                    audioControlHolderView.setVisibility(View.GONE);
                    audioStatusView.setIcon(AudioStatusView.Icon.None);
                    switch(mAudioState) {
                        case AudioService.STATE_ERROR:
                        case AudioService.STATE_STOPPED:
                            audioStatusView.stop();
                            audioStatusView.setVisibility(View.GONE);
                            audioStatusStaticView.setVisibility(View.GONE);
                            media_event_background_image.setAlpha(1.0f);
                            break;
                        case AudioService.STATE_PREPARING:
                            audioStatusView.pause();
                            audioStatusView.setVisibility(View.VISIBLE);
                            audioStatusStaticView.setVisibility(View.GONE);
                            media_event_background_image.setAlpha(0.0f);
                            break;
                        case AudioService.STATE_PLAYING:
                            audioStatusView.start();
                            runningAudioIndicator =audioStatusView;
                            audioStatusView.setVisibility(View.VISIBLE);
                            audioStatusStaticView.setVisibility(View.GONE);
                            media_event_background_image.setAlpha(0.0f);
                            break;
                        case AudioService.STATE_PAUSED:
                        case AudioService.STATE_BUFFERING:
                            audioStatusView.pause();
                            audioStatusView.setVisibility(View.VISIBLE);
                            audioStatusStaticView.setVisibility(View.GONE);
                            media_event_background_image.setAlpha(0.0f);
                            break;

                    }
                } else {
                    // Every other audio row resets to an idle button with a fully opaque
                    // background, undoing indicator state left by the item this view held before.
                    audioControlHolderView.setVisibility(View.VISIBLE);
                    audioStatusView.stop();
                    audioStatusView.setVisibility(View.GONE);
                    audioStatusStaticView.setVisibility(View.GONE);
                    media_event_background_image.setAlpha(1.0f);

                    // Captured at bind time, so a click acts on what this bind found.
                    final Media fAudioMedia = eAudioMedia;
                    final String fAudioId = eAudioId;
                    final EventWrapper fEventWrapper = eventWrapper;
                    final boolean fExternal = external;
                    final String fExternalUrl = externalUrl;
                    audioControlHolderView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Non-external audio, or external audio without a URL, goes through
                            // the bus as a PlayAudioEvent. Otherwise the URL opens in whatever app
                            // handles ACTION_VIEW.
                            if(!fExternal || fExternalUrl == null || fExternalUrl.isEmpty()) {
                                BusProvider.getInstance().post(new PlayAudioEvent(fAudioMedia, fAudioId, fEventWrapper));
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fExternalUrl));
                                getContext().startActivity(intent);
                            }
                        }
                    });
                }
            } else {
                // Rows with no audio hide the button and both indicators and restore full
                // background opacity.
                audioControlHolderView.setVisibility(View.GONE);
                audioStatusView.stop();
                audioStatusView.setVisibility(View.GONE);
                audioStatusStaticView.setVisibility(View.GONE);
                media_event_background_image.setAlpha(1.0f);
            }

            if(eHasVideo) {
                // The video button stops the host's audio stream first, then dispatches. A Media
                // opens OoyalaVideoActivity through playOoyalaVideo. An Event uses the holder's
                // source, livestream or ooyala; any other or empty source does nothing.
                final GamedayMediaViewHolder finalHolder = holder;
                RelativeLayout videoControlView = (RelativeLayout)convertView.findViewById(R.id.view_media_event_head_to_head_media_control_video);
                videoControlView.setVisibility(View.VISIBLE);
                videoControlView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(item instanceof Media) {
                            ((MainActivity) getContext()).stopAudioStream();
                            playOoyalaVideo(item);
                        }
                        else if(item instanceof Event && finalHolder.mLiveVideoSource != null && !TextUtils.isEmpty(finalHolder.mLiveVideoSource)) {
                            if(finalHolder.mLiveVideoSource.equalsIgnoreCase("livestream")) {
                                ((MainActivity) getContext()).stopAudioStream();
                                playLiveLivestreamVideo(finalHolder.mLiveStreamUrl);
                            }
                            else if(finalHolder.mLiveVideoSource.equalsIgnoreCase("ooyala")) {
                                ((MainActivity) getContext()).stopAudioStream();
                                playLiveOoyalaVideo(finalHolder.mLiveStreamUrl);
                            }
                        }

                    }
                });
            } else { // video is not available, hide video button
                // Hiding the button here also makes the row click treat the row as audio-only or
                // as having no control.
                convertView.findViewById(R.id.view_media_event_head_to_head_media_control_video).setVisibility(View.GONE);
            }
        }

        // Whole-row click acts only when exactly one control is visible, as set by this bind.
        // Audio-only plays when the host's audio is stopped. Video-only plays video. Both or
        // neither visible does nothing.
        final View fConvertView = convertView;
        final Media fAudioMedia = eAudioMedia;
        final String fAudioId = eAudioId;
        final EventWrapper fEventWrapper = eventWrapper;
        final GamedayMediaViewHolder finalHolder = holder;
        
        // Reads the host's audio state and the current visibility of the controls when the click
        // happens, not when the row was bound. Unlike the video button, the row click does not
        // call stopAudioStream before video, though playOoyalaVideo still stops the audio service
        // itself.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int hostAudioState = ((MainActivity) getContext()).mAudioState;
                final boolean videoButtonVisible;
                final boolean audioButtonVisible;
                
                if(fConvertView.findViewById(R.id.view_media_event_head_to_head_media_control_video).getVisibility()==View.VISIBLE)
                    videoButtonVisible = true;
                else
                    videoButtonVisible = false;
                
                if(fConvertView.findViewById(R.id.view_media_event_head_to_head_media_control_audio).getVisibility()==View.VISIBLE)
                    audioButtonVisible = true;
                else
                    audioButtonVisible = false;

                // On a row click, audio plays only when the host reports STATE_STOPPED. While
                // audio is playing, paused or buffering, the click does nothing.
                if(audioButtonVisible && !videoButtonVisible && hostAudioState == AudioService.STATE_STOPPED) {
                    BusProvider.getInstance().post(new PlayAudioEvent(fAudioMedia, fAudioId, fEventWrapper));
                } else if(!audioButtonVisible && videoButtonVisible) {
                    if(item instanceof Media) {
                        playOoyalaVideo(item);
                    }
                    else if(item instanceof Event && finalHolder.mLiveVideoSource != null && !TextUtils.isEmpty(finalHolder.mLiveVideoSource)) {
                        if(finalHolder.mLiveVideoSource.equalsIgnoreCase("livestream")) {
                            playLiveLivestreamVideo(finalHolder.mLiveStreamUrl);
                        }
                        else if(finalHolder.mLiveVideoSource.equalsIgnoreCase("ooyala")) {
                            playLiveOoyalaVideo(finalHolder.mLiveStreamUrl);
                        }
                    }
                }
            }

        });

        return convertView;
    }

    /**
     * Fallback chain for the background image. Step 1 fills the app-specific template through
     * UrlGenerator, step 2 the sport-generic template, step 3 loads the bundled background_generic
     * drawable. Each failed URL load recurses with the next step. An empty populated URL, or a
     * count other than 1 to 3, goes straight to the drawable, which has no fallback after it.
     */
    private void loadGenericThumbnail(final View convertView, final Context context, final int picassoCount, final String uid) {
        String tUrl = "http://cdn.mediahost.example/apps/${env}/design/gameday/v${majorVersion}.${minorVersion}/common/liveaudio/${sportCode}/background_${appCode}.jpg";
        String sportTUrl = "http://cdn.mediahost.example/apps/${env}/design/gameday/v${majorVersion}.${minorVersion}/common/liveaudio/${sportCode}/background_generic.jpg";
        String thumbnailUrl = "";
        boolean forceGeneric = false;
        MainActivity mainActivity = (MainActivity) context;

        // picassoCount is the step number, and getView always starts it at 1.
        if(picassoCount == 1) {
            thumbnailUrl = UrlGenerator.getPopulatedTempletizedUrl(tUrl, mainActivity);
        } else if(picassoCount == 2) {
            thumbnailUrl = UrlGenerator.getPopulatedTempletizedUrl(sportTUrl, mainActivity);
        } else if(picassoCount == 3) {
            forceGeneric = true;
        }

        // A final copy is needed for the callback because thumbnailUrl is reassigned above.
        final String finalThumbnailUrl = thumbnailUrl;

        if(forceGeneric || TextUtils.isEmpty(thumbnailUrl)){
            // The marker form is cached so getView can reload the drawable by id without trying
            // the URLs again.
            Picasso.with(getContext()).load(R.drawable.background_generic).into((ImageView) convertView
                    .findViewById(R.id.view_media_event_background_image), new Callback() {

                @Override
                public void onSuccess() {
                    if(uid != null && !TextUtils.isEmpty(uid)){
                        mLiveMediaThumbnailUrls.put(uid, "DRAWABLE_ID" + R.drawable.background_generic);
                    }
                }

                @Override
                public void onError() {

                }
            });
        } else {
            // Example: step 1 fails, step 2 loads, and the cache maps the uid to the step-2 URL,
            // so later binds load that URL directly.
            Picasso.with(getContext()).load(thumbnailUrl).into((ImageView) convertView
                    .findViewById(R.id.view_media_event_background_image), new Callback() {

                @Override
                public void onSuccess() {
                    if(uid != null && !TextUtils.isEmpty(uid)){
                        mLiveMediaThumbnailUrls.put(uid, finalThumbnailUrl);
                    }
                }

                @Override
                public void onError() {
                    // A failure moves to the next step, so step 3 is reached after two URL
                    // failures.
                    loadGenericThumbnail(convertView, context, picassoCount + 1, uid);
                }
            });
        }
    }
    
    /**
     * Asks GameDayAudioService to stop through its ACTION_STOP action. startService starts
     * the service if it is not running.
     */
    private void stopAudio(){
        Intent intent = new Intent(AudioService.ACTION_STOP);
        intent.setClass(getContext(), GameDayAudioService.class);
        getContext().startService(intent);
    }

    /**
     * Plays a Media inline in the host's shared player inside this row. The old player is paused,
     * detached and replaced by one built from the host's pcode and domain, and a layout controller
     * binds it to this row. A user play resumes from the old playhead through setEmbedCode;
     * otherwise an IMA manager is attached and the ad set code used. notifyDataSetChanged rebinds
     * rows so others drop their overlay. The one call here passes true.
     */
    private void playVideoInline(final Object item, final View fConvertView, boolean isUserPlay) {
        stopAudio();
        final TextView uidText = (TextView) fConvertView.findViewById(R.id.uid_text);
        final RelativeLayout videoPlayingOverlay = (RelativeLayout) fConvertView.findViewById(R.id.video_playing_overlay);
        final OoyalaPlayerLayout ooyalaPlayerLayout = (OoyalaPlayerLayout) fConvertView.findViewById(R.id.ooyala_player);
        final RelativeLayout videoControl = (RelativeLayout) fConvertView.findViewById(R.id.view_media_event_head_to_head_media_control_video);
        final Media media = (Media) item;
        int playHeadTime = 0;

        // The uid is set only when this row's overlay is hidden. If the overlay is already
        // showing, mPlayingUid keeps its value, and that value is the embed code played below.
        if (videoPlayingOverlay.getVisibility() == View.GONE) {
            mMainActivity.mPlayingUid = media.getUid();
            uidText.setText(mMainActivity.mPlayingUid);
            videoPlayingOverlay.setVisibility(View.VISIBLE);
        }

        ((MainActivity)getContext()).mPlayingView = fConvertView;

        // The playhead is read after pausing, and only for a user play while no ad is showing;
        // otherwise the new player starts at 0. Any exception is swallowed, and the null check
        // below then makes sure a player exists.
        if(mMainActivity.mPlayer != null) { 
            try {
           	 	mMainActivity.mPlayer.pause();
           	 	mMainActivity.mPlayer.removeVideoView(); 

           	 	if(isUserPlay == true && mMainActivity.mPlayer.isShowingAd() == false)
           	 		playHeadTime = mMainActivity.mPlayer.getPlayheadTime();
           	 
           	 	mMainActivity.mPlayer = null;
           	 	mMainActivity.mOoyalaIMAManager = null;

				mMainActivity.mPlayer = new OoyalaPlayer(mMainActivity.mPcode, new PlayerDomain(mMainActivity.mDomain));
            }
            catch(Exception ex) {

            }
		}
		// Guarantees a player whether the block above was skipped, completed, or stopped partway.
		if (mMainActivity.mPlayer == null) {
			mMainActivity.mPlayer = new OoyalaPlayer(mMainActivity.mPcode, new PlayerDomain(mMainActivity.mDomain));
		}

        // The floating player is hidden and its picture-in-picture flag reset, because playback
        // moves into this row.
        if(mMainActivity.mDraggableOoyalaPlayerView != null) {
        	mMainActivity.mDraggableOoyalaPlayerView.setVisibility(View.GONE);
        }
        mMainActivity.hasShownPip = false;
        ooyalaPlayerLayout.setVisibility(View.VISIBLE);

		if (mMainActivity.mPlayer != null) {
			mMainActivity.mOoyalaPlayerLayoutController = new OoyalaPlayerLayoutController(
					ooyalaPlayerLayout, mMainActivity.mPlayer);
		}

		if (isUserPlay == false) {
			mMainActivity.mOoyalaIMAManager = new OoyalaIMAManager(
					mMainActivity.mPlayer);

			// If the embed code is rejected, the playing uid is cleared and the uid label hidden,
			// and the video button is left as it was.
			if (mMainActivity.mPlayer.setEmbedCodeWithAdSetCode(
					mMainActivity.mPlayingUid, mMainActivity.mAdsetCode)) {
				mMainActivity.mPlayer.play();
				videoControl.setVisibility(View.GONE);
			} else {
				mMainActivity.mPlayingUid = "";
				uidText.setVisibility(View.GONE);
			}
		} 
		else 
		{
			if (mMainActivity.mPlayer.setEmbedCode(mMainActivity.mPlayingUid)) 
			{
				mMainActivity.mPlayer.setPlayheadTime(playHeadTime);
				mMainActivity.mPlayer.play();
				videoControl.setVisibility(View.GONE);
			} 
			else 
			{
				mMainActivity.mPlayingUid = "";
				uidText.setVisibility(View.GONE);
			}
		}

        // Analytics and fragment state are recorded even when the embed code was rejected.
        notifyDataSetChanged();

        AnalyticsUtil.sendAnalyticsEvent("Media", "VideoPlay", ((Media)item).getUid());
        if(getContext().getResources().getBoolean(R.bool.is_img_school)) {
            Analytics.notifyUxActive();
        }

        mHostFragment.setVideoPlaying(true);
        mHostFragment.setVideoUrl(((Media)item).getUid());
        mHostFragment.setStartTime(Calendar.getInstance());
    }

    /**
     * Launches the full-screen live stream player. If the host has a player, inline playback is
     * torn down first: pause, detach, hide the floating player, drop the controller, restore the
     * previous playing row's overlay and button, clear the playing uid, and rebind. The player
     * object itself is kept. Exceptions in that teardown are swallowed.
     */
    private void playLiveLivestreamVideo(String livestreamUrl) {
        if(mMainActivity.mPlayer != null) {
            try
            {
	            mMainActivity.mPlayer.pause();
	            mMainActivity.mPlayer.removeVideoView();
	            if (mMainActivity.mDraggableOoyalaPlayerView != null) {
	                mMainActivity.mDraggableOoyalaPlayerView.setVisibility(View.GONE);
	            }
	            mMainActivity.mOoyalaPlayerLayoutController = null;

	            final RelativeLayout oldVideoPlayingOverlay;
	            final RelativeLayout oldVideoControl;
	            if (mMainActivity.mPlayingView != null) {
	                oldVideoPlayingOverlay = (RelativeLayout) mMainActivity.mPlayingView
	                        .findViewById(R.id.video_playing_overlay);
	                oldVideoPlayingOverlay.setVisibility(View.GONE);
	            }
	            if (mMainActivity.mPlayingView != null) {
	                oldVideoControl = (RelativeLayout) mMainActivity.mPlayingView
	                        .findViewById(R.id.view_media_event_head_to_head_media_control_video);
	                oldVideoControl.setVisibility(View.VISIBLE);
	            }
	            // Clearing the uid and rebinding stops getView from treating any row as playing
	            // inline.
	            mMainActivity.mPlayingUid = "";
	            notifyDataSetChanged();
            }
            catch(Exception ex)
            {
            	
            }                
        }

        // A null or empty URL shows a toast instead of launching, but the analytics and fragment
        // state below are still recorded with that URL.
        if(livestreamUrl != null && !TextUtils.isEmpty(livestreamUrl)) {
            // The stream URL is the intent's data, and the content id and type extras are fixed
            // values.
            Intent livestream = new Intent(getContext(),LiveStreamPlayerActivity.class).setData(Uri.parse(livestreamUrl)).
                    putExtra("content_id", "uid:hls:applemaster").
                    putExtra("content_type", 3);
            getContext().startActivity(livestream);
        } else {
            Toast.makeText(getContext(), "Invalid stream URL", Toast.LENGTH_SHORT).show();
        }

        AnalyticsUtil.sendAnalyticsEvent("Media", "VideoPlay", livestreamUrl);
        if(getContext().getResources().getBoolean(R.bool.is_img_school)) {
            Analytics.notifyUxActive();
        }
        mHostFragment.setVideoPlaying(true);
        mHostFragment.setVideoUrl(livestreamUrl);
        mHostFragment.setStartTime(Calendar.getInstance());
    }

    /**
     * Records analytics and fragment state before launching, then opens OoyalaVideoActivity with
     * the given string as the embed code. For event rows that string is the holder's live stream
     * URL. The inline player is left untouched.
     */
    private void playLiveOoyalaVideo(String embedCode) {
        AnalyticsUtil.sendAnalyticsEvent("Media", "VideoPlay", embedCode);
        if(getContext().getResources().getBoolean(R.bool.is_img_school)) {
            Analytics.notifyUxActive();
        }
        mHostFragment.setVideoPlaying(true);
        mHostFragment.setVideoUrl(embedCode);
        mHostFragment.setStartTime(Calendar.getInstance());

        Intent ooyalaIntent = OoyalaVideoActivity.getStandardIntent(getContext(),OoyalaVideoActivity.class,embedCode,false);
        getContext().startActivity(ooyalaIntent);
    }

    /**
     * Launches OoyalaVideoActivity for a Media uid only when all four metadata keys exist. The
     * boolean resource ooyala_asset_code_int picks the int ad set code over the prod one. If any
     * key is missing nothing launches, yet analytics and fragment state are still recorded.
     */
    private void playOoyalaVideo(Object item) {
        stopAudio();
        MainActivity parentActivity = (MainActivity) getContext();
        final Media media = (Media) item;
        String uid = media.getUid();

        MetaData.getMetaData(getContext());
        String adsetKeyInt = getContext().getString(R.string.metadata_key_ooyala_adset_code_int);
        String adsetKeyProd = getContext().getString(R.string.metadata_key_ooyala_adset_code_prod);
        String domainKey = getContext().getString(R.string.metadata_key_ooyala_domain);
        String pcodeKey = getContext().getString(R.string.metadata_key_ooyala_partner_code);

        if (MetaData.containsKey(getContext(), adsetKeyInt) && MetaData.containsKey(getContext(), adsetKeyProd) && MetaData.containsKey(getContext(), domainKey) && MetaData.containsKey(getContext(), pcodeKey)) {
            String pcode = MetaData.getSafeString(getContext(),pcodeKey);
            String domain =  MetaData.getSafeString(getContext(), domainKey);
            String adsetCode = "";
            if(getContext().getResources().getBoolean(R.bool.ooyala_asset_code_int)){
                adsetCode = MetaData.getSafeString(getContext(), adsetKeyInt);
            } else {
                adsetCode =  MetaData.getSafeString(getContext(),adsetKeyProd);
            }

            Intent ooyalaIntent = OoyalaVideoActivity.getIntent(getContext(), OoyalaVideoActivity.class, uid, pcode, domain, adsetCode, false);
            getContext().startActivity(ooyalaIntent);
        }

        AnalyticsUtil.sendAnalyticsEvent("Media", "VideoPlay", uid);
        if(getContext().getResources().getBoolean(R.bool.is_img_school)){
            Analytics.notifyUxActive();
        }
        mHostFragment.setVideoPlaying(true);
        mHostFragment.setVideoUrl(uid);
        mHostFragment.setStartTime(Calendar.getInstance());
    }

    /**
     * allowToday only chooses the fallback pattern: "MMM d" when true, the pattern with the year
     * when false. Today and Tomorrow are returned either way. Event rows pass true and media rows
     * pass false.
     */
    private String setDisplayDateText(String eventDate, boolean allowToday) {
        String textDate = null;

        if (isToday(eventDate)) {
            textDate = "Today";
        } else if (isTomorrow(eventDate)) {
            textDate = "Tomorrow";
        } else if (allowToday) {
            // Example: with allowToday true, an event two days away shows only month and day, such
            // as Mar 5.
            textDate = SLUIDateUtil.formatDateTimeToLocal(eventDate, "MMM d");
        } else {
            textDate = SLUIDateUtil.formatDateTimeToLocal(eventDate, "MMM d, yyy");
        }
        return textDate;
    }

    /**
     * The UTC instant is shifted by the zone's raw offset, which ignores daylight saving, then cut
     * into whole days of 86,400,000 ms. Today's day number comes from the clock shifted the same
     * way. Example: with a -5 h offset, 02:00 UTC on day N+1 shifts to 21:00 on day N and yields
     * day number N.
     */
    private boolean isToday(String eventDate) {
        Date parsedDate = SLUIDateUtil.parseUTC(eventDate);
        long eventTime = parsedDate.getTime();
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone(); // get my default time zone
        eventTime += tz.getRawOffset(); // add the raw offset of the default time zone
        long eventDateTime = eventTime / EventUtils.DAYS_IN_MILLIS;
        long todaysDateTime = (System.currentTimeMillis() + tz.getRawOffset()) / EventUtils.DAYS_IN_MILLIS;
        return todaysDateTime == eventDateTime;
    }

    /**
     * Uses the same raw-offset day numbering as isToday. Example: with a +1 h offset at 23:30
     * local time on day N, the shifted now falls on day N, so an event at 00:30 on day N+1 counts
     * as tomorrow. At 00:10 on day N+1 the same event has become today.
     */
    private boolean isTomorrow(String eventDate) {
        Date parsedDate = SLUIDateUtil.parseUTC(eventDate);
        long eventTime = parsedDate.getTime();
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone(); // get my default time zone
        eventTime += tz.getRawOffset(); // add the raw offset of the default time zone
        long eventDateTime = eventTime / EventUtils.DAYS_IN_MILLIS;
        // Tomorrow's day number is one day past the shifted current time, compared against the
        // event's shifted day number.
        long tomorrowsDateTime = (System.currentTimeMillis() + tz.getRawOffset() + EventUtils.DAYS_IN_MILLIS) / EventUtils.DAYS_IN_MILLIS;
        return eventDateTime == tomorrowsDateTime;

    }

    /**
     * Only layouts with the ad container get an ad. Each call destroys the container's earlier ad
     * and adds a new 200x90 PublisherAdView to it, requesting with the media sponsor tags and
     * position "top1". A failed load destroys the view and hides the whole container. The sponsor
     * view event is logged once the request is issued, whatever its outcome.
     */
    private void updateLiveUpcomingAd(View convertView) {
        final RelativeLayout mediaAdContainer = (RelativeLayout)convertView.findViewById(R.id.view_media_event_ad_container);
        if(mediaAdContainer != null) {
            // A new ad view is built on every bind of a row whose layout has the ad container.
            final PublisherAdView publishAdView = new PublisherAdView(getContext());
            final ViewGroup.LayoutParams adLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            publishAdView.setLayoutParams(adLayoutParams);
            publishAdView.setAdUnitId(AdUtil.getAdUnitId(getContext(), R.string.section_id_gameday_media));
            publishAdView.setAdSizes(new AdSize(200, 90));

            // The cast expects every child to be an ad view added by an earlier call. Destroying
            // each one before removeAllViews releases the ad being replaced.
            for (int i = 0; i < mediaAdContainer.getChildCount(); i++) {
                ((PublisherAdView) mediaAdContainer.getChildAt(i)).destroy();
            }
            mediaAdContainer.removeAllViews();
            mediaAdContainer.addView(publishAdView);

            // The request builder from AdUtil receives the sponsor tags from the admob_media
            // string and the position top1.
            String sponsorTags = getContext().getResources().getString(R.string.admob_media);
            final PublisherAdRequest.Builder adRequestBuilder = AdUtil.createPublisherAdRequestBuilder(getContext(), sponsorTags, "top1");

            publishAdView.setAdListener(new AdListener() {


                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Hiding the container collapses the ad area when no ad loaded.
                    super.onAdFailedToLoad(errorCode);
                    publishAdView.destroy();

                    mediaAdContainer.setVisibility(View.GONE);
                }
            });
            publishAdView.loadAd(adRequestBuilder.build());

            AnalyticsUtil.sendAnalyticsEvent("Sponsor", "View", null);
        }
    }

}
