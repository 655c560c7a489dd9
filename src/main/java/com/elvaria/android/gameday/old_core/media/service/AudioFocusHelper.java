package com.elvaria.android.gameday.old_core.media.service;

import android.content.Context;
import android.media.AudioManager;

/**
 * Class that deals with audio focus.
 * <p/>
 * We can interact with the rest of the system's music player a little more
 * responsibly.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

  private AudioManager mAudioManager;
  private AudioFocusable mFocusable;

  // did we lose audio focus?
  private boolean mAudioFocusLost = false;

  /**
   * This object is the focus listener, so abandonAudioFocus must be called on the same instance
   * that requested focus.
   */
  public AudioFocusHelper(Context context, AudioFocusable focusable) {
    mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    mFocusable = focusable;
  }

  /**
   * Requests audio focus. Returns the result code of the request.
   */
  public int requestAudioFocus() {
    return mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN);
  }

  /**
   * Abandons audio focus. Returns the result code of the request.
   */
  public int abandonAudioFocus() {
    return mAudioManager.abandonAudioFocus(this);
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    // A gain reaches focusGained only after a loss was recorded, so the gain right after
    // requestAudioFocus is not forwarded. Clearing the flag after the callback makes repeated
    // gains notify once.
    if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
      // Only notify a gain if we lost focus before.
      if (mAudioFocusLost) {
        mFocusable.focusGained();
        mAudioFocusLost = false;
      }
    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
      // Lost focus for an unbounded amount of time
      mAudioFocusLost = true;
      // Every loss kind sets the flag, so the next gain always notifies.
      mFocusable.focusLost(false, false);
    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
      // Lost focus for a short time
      mAudioFocusLost = true;
      mFocusable.focusLost(true, false);
    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
      // Lost focus for a short time, but it's ok to keep playing
      // at an attenuated level
      mAudioFocusLost = true;
      mFocusable.focusLost(true, true);
    }
  }
}
