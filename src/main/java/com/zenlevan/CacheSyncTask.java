/*
 * Runs in the background over the player's playlist and brings each cache-service entry into line
 * with the network state and the playback service, returning whether any entry was changed. When
 * the playback service is bound, it also starts queued downloads on Wi-Fi, stops stale PLAYING or
 * STREAMING states, and marks the current item's live state. Without the service, it only
 * re-checks the downloaded flags. onPostExecute runs afterwards on the UI thread and redraws the
 * list when the result is true.
 */
package com.zenlevan;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask {
    CacheSyncTask() {
    }

    @Override
    protected Object doInBackground(Object params[]) {
        // Set whenever an entry is modified. onPostExecute uses it to decide whether to redraw.
        boolean cacheStateChanged = false;
        // Both the playlist and the cache service are required. If either is null, the task
        // returns false and touches nothing.
        if (player.playlist != null && player.cacheService != null) {
            boolean connected = ConnectivityUtil.isNetworkAvailable();
            boolean wifi = ConnectivityUtil.isWifi();
            if (player.service != null) {
                // playing is true only when the service holds this same playlist. Otherwise
                // current is AudioItem.empty(), and isCurrent is only acted on together with
                // playing.
                boolean playing = player.playlist.isSamePlaylist(player.service.getPlaylist());
                AudioItem current = playing ? player.service.getCurrentItem() : AudioItem.empty();
                int i = 0;
                int count = player.playlist.size();
                do {
                    // Checking isCancelled on each pass lets cancel stop a long scan partway
                    // through.
                    if (i >= count || isCancelled()) {
                        break;
                    }
                    AudioItem item = player.playlist.getItem(i);
                    if (item != null) {
                        String uri = item.getUri();
                        boolean isCurrent = AudioItem.isSameItem(item, current);
                        if (player.cacheService.contains(uri)) {
                            CacheItem cacheItem = player.cacheService.getItem(uri);
                            // A downloaded entry keeps its flag only while connected and
                            // Audio137134.isCached confirms the file. When offline, connected is
                            // false, so every downloaded entry is unmarked.
                            if (cacheItem.isDownloaded()) {
                                if (connected && Audio137134.isCached(player, uri)) {
                                    ;
                                } else {
                                    player.cacheService.setDownloaded(uri, false);
                                    cacheStateChanged = true;
                                }
                            }
                            // cacheItem is the object fetched before setDownloaded, so its state
                            // reflects the entry at lookup.
                            CacheState cacheState = cacheItem.getState();
                            if (wifi && cacheState == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.isAsset()) {
                                    player.cacheService.requestDownload(item.getUri(), false, false);
                                }
                            } else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!playing || !isCurrent)) {
                                player.cacheService.setStatus(uri, CacheState.STOPPED);
                                cacheStateChanged = true;
                            }
                        }
                        // The status is written even if it is already the same. While an item
                        // plays, each run therefore reports a change and the list is redrawn.
                        if (playing && isCurrent) {
                            if (player.service.isPlaying()) {
                                if (player.service.isStreaming()) {
                                    player.cacheService.setStatus(uri, CacheState.STREAMING);
                                    cacheStateChanged = true;
                                } else {
                                    player.cacheService.setStatus(uri, CacheState.PLAYING);
                                    cacheStateChanged = true;
                                }
                            } else if (player.service.isPaused()) {
                                player.cacheService.setStatus(uri, CacheState.PAUSED);
                                cacheStateChanged = true;
                            }
                        }
                    }
                    i++;
                } while (true);
            } else {
                // Without a bound service, only the downloaded check runs, and playback states are
                // left as they are.
                int i = 0;
                int count = player.playlist.size();
                do {
                    if (i >= count || isCancelled()) {
                        break;
                    }
                    AudioItem item = player.playlist.getItem(i);
                    if (item != null) {
                        String uri = item.getUri();
                        if (player.cacheService.contains(uri) && player.cacheService.getItem(uri).isDownloaded()) {
                            if (connected && Audio137134.isCached(player, uri)) {
                                ;
                            } else {
                                player.cacheService.setDownloaded(uri, false);
                                cacheStateChanged = true;
                            }
                        }
                    }
                    i++;
                } while (true);
            }
        }
        return cacheStateChanged;
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // Unboxes the Boolean that doInBackground always returns. A cancelled task skips the
        // redraw.
        if (!isCancelled() && changed) {
            BaseAdapter listAdapter = (BaseAdapter) player.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Must be assigned before execute, because doInBackground reads it without a null check.
     */
    Audio137134 player;
}
