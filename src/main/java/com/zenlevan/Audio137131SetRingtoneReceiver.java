/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for an Audio137131 screen,
 * which registers it in onStart; onReceive only compares the action and changes no screen state.
 */
package com.zenlevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio137131SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio137131 audio;

    public Audio137131SetRingtoneReceiver(Audio137131 audio) {
        super();
        this.audio = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.zenlevan.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.zenlevan.SetRingtoneService.ERROR".equals(action);
        }
    }
}
