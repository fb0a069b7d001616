/*
 * On connect, stores the bound cache service and its bound flag on the player and selects the
 * player's cache file. On disconnect, clears the flag and calls the player's onCacheDisconnected.
 */
package com.zenlevan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final Audio137131 player;

    CacheServiceConnection(Audio137131 audio) {
        player = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        player.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        player.cacheBound = true;
        player.cacheService.selectCache("Audio137131_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        player.cacheBound = false;
        player.onCacheDisconnected();
    }
}
