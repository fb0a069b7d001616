/*
 * Binds Audio137135 to the audio cache service, storing the service and the bound flag once
 * connected.
 */
package com.zenlevan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryCacheConnection implements ServiceConnection {
    SecondaryCacheConnection(Audio137135 player) {
        this.player = player;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        player.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        player.cacheBound = true;
        // selectCache runs only after cacheService is stored. Its file name separates this
        // player's cache from the one chosen by PrimaryCacheConnection.
        player.cacheService.selectCache("Audio137135_cache.dat");
    }

    /**
     * On disconnect the flag drops before the cache service is dropped.
     */
    public void onServiceDisconnected(ComponentName className) {
        player.cacheBound = false;
        Audio137135.onCacheDisconnected(player);
    }

    final Audio137135 player;
}
