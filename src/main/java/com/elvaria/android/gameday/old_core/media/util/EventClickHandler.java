/*
 * Routes a click on a schedule event to exactly one listener callback. It looks up the event's
 * primary live media that the video filter accepts. If there is media, the media state decides:
 * the media is shown only when it is broadcasting and not paused, and otherwise an upcoming,
 * finished, paused or not-available error is reported. If there is no live media, a head-to-head
 * event opens its game center when the listener has one, and any other event reports an error.
 */
package com.elvaria.android.gameday.old_core.media.util;

import com.elvaria.android.gameday.old_core.media.util.filter.OoyalaVideoActivityFilter;
import com.elvaria.android.gameday.old_core.model.media.Media;
import com.elvaria.android.gameday.old_core.model.media.MediaState;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.utils.OnCallToActionClickListener;
import com.elvaria.android.gameday.old_core.utils.OnEventClickListener;

public class EventClickHandler implements OnCallToActionClickListener {
    private final OnEventClickListener mListener;

    public EventClickHandler(OnEventClickListener listener) {
      mListener = listener;
    }

    public void onEventClick(Event event) {
      // A null event still reaches the listener, as not-available with a null argument, so every
      // click produces a callback.
      if (event == null) {
        mListener.showMediaNotAvailableError(event);
        return;
      }

      Media media = AssetUtils.getPrimaryLiveMediaAssetByFilter(event.getAssets(), new OoyalaVideoActivityFilter());
      if (media != null) {
        MediaState state = media.getMediaState();
        // Status is a separate field from state, so a broadcasting media whose status reads
        // "paused" in any letter case is reported as paused instead of shown.
        boolean paused = "paused".equalsIgnoreCase(media.getStatus());
        switch (state) {
          case BROADCASTING:
            if (paused) {
              mListener.showMediaPausedError(event);
            } else {
              mListener.showMedia(event);
            }
            break;
          case UPCOMING:
            mListener.showMediaUpcomingError(event);
            break;
          case FINISHED:
            mListener.showMediaFinishedError(event);
            break;
          // Any state besides the three handled above falls back to the not-available error.
          default:
            mListener.showMediaNotAvailableError(event);
        }
      } else { // no media
        if (event.isHeadToHead()) {
          if (mListener.hasGameCenter(event)) {
            mListener.showGameCenter(event);
          } else {
            mListener.showNotGameCenterSportError(event);
          }
        } else {
          mListener.showNotHeadToHeadEventError(event);
        }
      }
    }

    @Override
    public void onClick(Event event) {
      onEventClick(event);
    }
}
