/*
 * Turns system broadcasts into start requests for a service whose class a subclass supplies
 * through getServiceClass. When audio is becoming noisy, as when headphones are unplugged, it asks
 * the service to pause while keeping audio focus. For a media-button key press, it maps the key
 * code to a toggle, resume, pause or stop action and marks the request as coming from the lock
 * screen. The service is started only when one of these branches has set an action, so other
 * broadcasts and keys are dropped.
 */
package com.elvaria.android.gameday.old_core.media.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.KeyEvent;

/**
 * Receiver that handles headphone disconnections and media button events
 * by forwarding them as actions to the audio service.
 */
public abstract class AudioIntentReceiver extends BroadcastReceiver {

    private static final String TAG = AudioIntentReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is built before the branches, so each branch only has to add an action and
        // extras to it.
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context.getApplicationContext(), getServiceClass());
        // A noisy-audio broadcast becomes a pause that keeps audio focus; unlike the media-button
        // cases, it carries no lock-screen extra.
        if(intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)){
            serviceIntent.setAction(AudioService.ACTION_PAUSE);
            serviceIntent.putExtra(AudioService.EXTRA_KEEP_AUDIO_FOCUS, true);
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)){
            KeyEvent event = (KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }
            int action = event.getAction();
            // Only the key-down half of a press is acted on; without this check, each press would
            // start the service twice, once for down and once for up.
            if (action != KeyEvent.ACTION_DOWN) {
                return;
            }
            // RESUME alone omits extra_keep_audio_focus. Unlisted key codes leave the action unset.
            switch(event.getKeyCode()){
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    serviceIntent.setAction(AudioService.ACTION_TOGGLE_PLAYPAUSE);
                    serviceIntent.putExtra(AudioService.EXTRA_FROM_LOCK_SCREEN, true);
                    serviceIntent.putExtra(AudioService.EXTRA_KEEP_AUDIO_FOCUS, true);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    serviceIntent.setAction(AudioService.ACTION_RESUME);
                    serviceIntent.putExtra(AudioService.EXTRA_FROM_LOCK_SCREEN, true);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    serviceIntent.setAction(AudioService.ACTION_PAUSE);
                    serviceIntent.putExtra(AudioService.EXTRA_FROM_LOCK_SCREEN, true);
                    serviceIntent.putExtra(AudioService.EXTRA_KEEP_AUDIO_FOCUS, true);
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    serviceIntent.setAction(AudioService.ACTION_STOP);
                    serviceIntent.putExtra(AudioService.EXTRA_FROM_LOCK_SCREEN, true);
                    serviceIntent.putExtra(AudioService.EXTRA_KEEP_AUDIO_FOCUS, true);
                    break;
            }
        }
        // The action stays unset for other broadcast actions and for unlisted key codes, so no
        // service is started in those cases.
        if (!TextUtils.isEmpty(serviceIntent.getAction())) {
            context.startService(serviceIntent);
        }
    }

    /**
     * Subclasses name the service that receives the forwarded intents; that class is resolved
     * against the application context.
     */
    protected abstract Class getServiceClass();
}
