/*
 * Binds Audio137134 to the audio cache service, storing the service and the bound flag on connect.
 */
package com.zenlevan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PrimaryCacheConnection implements ServiceConnection {
    PrimaryCacheConnection(Audio137134 player) {
        this.player = player;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        player.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        player.cacheBound = true;
        // selectCache runs only after cacheService is stored. Its own file name keeps this
        // player's cache apart from the one selected by SecondaryCacheConnection.
        player.cacheService.selectCache("Audio137134_cache.dat");
    }

    public void onServiceDisconnected(ComponentName className) {
        player.cacheBound = false;
        // On disconnect the flag drops first, then the cache service is dropped.
        Audio137134.onCacheDisconnected(player);
    }

    final Audio137134 player;
}
