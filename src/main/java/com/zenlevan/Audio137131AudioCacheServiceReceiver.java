package com.zenlevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds an activity field, but onReceive ignores every broadcast.
 */
public class Audio137131AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio137131 audio;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts are not acted on by this screen.
    }
}
