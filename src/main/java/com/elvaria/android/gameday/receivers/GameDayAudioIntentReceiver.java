/*
 * Points the inherited AudioIntentReceiver at GameDayAudioService by returning that class as its
 * service class.
 */
package com.elvaria.android.gameday.receivers;

import com.elvaria.android.gameday.old_core.media.service.AudioIntentReceiver;
import com.elvaria.android.gameday.services.GameDayAudioService;

public class GameDayAudioIntentReceiver extends AudioIntentReceiver{

    @Override
    protected Class getServiceClass() {
        return GameDayAudioService.class;
    }
}
