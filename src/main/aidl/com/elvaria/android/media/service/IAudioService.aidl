package com.elvaria.android.media.service;

// Binder of the audio service: playback state and control, and the current stream's details.
interface IAudioService {
    int getState();
    void play();
    void pause();
    void resume();
    void stop();
    String getStreamUrl();
    String getStreamTitle();
    String getStreamDescription();
    String getStreamImageUrl();
    String getStreamToken();
}
