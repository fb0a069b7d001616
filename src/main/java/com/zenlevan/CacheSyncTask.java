package com.zenlevan;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass over the playlist that brings each cached item's active flag and state in line
 * with the player and network. The result is true when anything changed.
 */
final class CacheSyncTask extends AsyncTask {
    CacheSyncTask() {
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        boolean cacheStateChanged = false;
        // Without a playlist or cache service nothing is touched and false is returned.
        if (player.playlist != null && player.cacheService != null) {
            boolean connected = ConnectivityUtil.isNetworkAvailable();
            boolean wifi = ConnectivityUtil.isWifi();
            if (player.service != null) {
                // playing is true only when the service holds this screen's playlist. Otherwise
                // current is the empty item, so no entry is treated as current.
                boolean playing = player.playlist.isSamePlaylist(player.service.getPlaylist());
                AudioItem current = playing ? player.service.getCurrentItem() : AudioItem.empty();
                int i = 0;
                int j = player.playlist.size();
                do {
                    // Checking isCancelled on every step lets a cancel stop the pass between
                    // items.
                    if (i >= j || isCancelled()) {
                        break;
                    }
                    AudioItem audioitem = player.playlist.getItem(i);
                    if (audioitem != null) {
                        String s = audioitem.getUri();
                        boolean audioitemcurrent = AudioItem.isSameItem(audioitem, current);
                        if (player.cacheService.contains(s)) {
                            CacheItem cacheitem = player.cacheService.getItem(s);
                            if (cacheitem.isDownloaded()) {
                                // An active item stays active only while connected and in use.
                                // Otherwise it is deactivated.
                                if (connected && Audio137134.isCached(player, s)) {
                                    ;
                                } else {
                                    player.cacheService.setDownloaded(s, false);
                                    cacheStateChanged = true;
                                }
                            }
                            CacheState cachestate = cacheitem.getState();
                            // Queued items start caching only on Wi-Fi, and only if cacheable and
                            // not local. Starting does not set cacheStateChanged.
                            if (wifi && cachestate == CacheState.QUEUED) {
                                if (audioitem.isCacheable() && !audioitem.isAsset()) {
                                    player.cacheService.requestDownload(audioitem.getUri(), false, false);
                                }
                            } else if ((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!playing || !audioitemcurrent)) {
                                player.cacheService.setStatus(s, CacheState.STOPPED);
                                cacheStateChanged = true;
                            }
                        }
                        // The current item takes STREAMING, PLAYING or PAUSED from the service.
                        // This runs whether or not the key was found in the cache above.
                        if (playing && audioitemcurrent) {
                            if (player.service.isPlaying()) {
                                if (player.service.isStreaming()) {
                                    player.cacheService.setStatus(s, CacheState.STREAMING);
                                    cacheStateChanged = true;
                                } else {
                                    player.cacheService.setStatus(s, CacheState.PLAYING);
                                    cacheStateChanged = true;
                                }
                            } else if (player.service.isPaused()) {
                                player.cacheService.setStatus(s, CacheState.PAUSED);
                                cacheStateChanged = true;
                            }
                        }
                    }
                    i++;
                } while (true);
            } else {
                // Without the playback service only active flags are reconciled. States are left
                // as they are.
                int k = 0;
                int l = player.playlist.size();
                do {
                    if (k >= l || isCancelled()) {
                        break;
                    }
                    AudioItem audioitem1 = player.playlist.getItem(k);
                    if (audioitem1 != null) {
                        String s1 = audioitem1.getUri();
                        if (player.cacheService.contains(s1) && player.cacheService.getItem(s1).isDownloaded()) {
                            if (connected && Audio137134.isCached(player, s1)) {
                                ;
                            } else {
                                player.cacheService.setDownloaded(s1, false);
                                cacheStateChanged = true;
                            }
                        }
                    }
                    k++;
                } while (true);
            }
        }
        return new Boolean(cacheStateChanged);
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean) obj;
        // The list is redrawn only if the task was not cancelled and something changed.
        if (!isCancelled() && boolean1.booleanValue()) {
            BaseAdapter listAdapter = (BaseAdapter) player.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The constructor does not set player, so it must be assigned before execute.
     */
    Audio137134 player;
}
