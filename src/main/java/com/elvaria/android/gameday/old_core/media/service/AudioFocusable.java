package com.elvaria.android.gameday.old_core.media.service;

/**
 * Interface that represents the responsibilities an audio player must have
 * to fulfill to work properly with AudioFocusHelper. It will be notified
 * about focus gain and loss events through focusGained/Lost() methods.
 */
public interface AudioFocusable {
  /**
   * Called by AudioFocusHelper when it detects we gained focus.
   */
  void focusGained();

  /**
   * Called by AudioFocusHelper when it detects we lost focus. It may either
   * be due to a transient or permanent loss; the isTransient flag
   * indicates if we should expect to regain focus in the near future.
   *
   * @param isTransient    If true, the focus loss is expected to be temporary.
   * @param canDuck        If true, it's ok to keep playing at an
   *                       attenuated level instead of pausing playback.
   */
  void focusLost(boolean isTransient, boolean canDuck);

}
