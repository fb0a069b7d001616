/*
 * Tracks the activity's binding to the cache service. On connect it stores the service from the
 * binder, marks the cache active and selects this activity's own cache file. On disconnect it
 * marks the cache inactive and clears the cache state.
 */
package com.zenlevan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio137130CacheConnection implements ServiceConnection {
    final Audio137130 audio;

    Audio137130CacheConnection(Audio137130 audio) {
        this.audio = audio;
    }

    /**
     * Each activity selects its own cache file, named after the activity class.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the binder is a ServiceBinder; any other type throws
        // ClassCastException.
        ServiceBinder serviceBinder = (ServiceBinder) service;
        audio.cacheService = (AudioCacheService) serviceBinder.getService();
        audio.cacheActive = true;
        audio.cacheService.selectCache("Audio137130_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.cacheActive = false;
        Audio137130.clearCacheState(audio);
    }
}
