/*
 * Re-checks, in the background, each playlist entry the cache service knows. It clears stale
 * downloaded flags, requests queued downloads on Wi-Fi and syncs the playing, streaming or paused
 * status of the current track. When the task finishes, the list adapter is refreshed only if
 * something changed. With no audio service, only the downloaded flags are checked.
 */
package com.zenlevan;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask {
    /**
     * Must be set before execute, because doInBackground reads it without a null check.
     */
    Audio137130 player;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Becomes true on every status or downloaded-flag write. requestDownload alone leaves it
        // false, so queuing a download does not refresh the list.
        boolean taskChanged = false;
        if (player.playlist != null && player.cacheService != null) {
            boolean networkAllowed = ConnectivityUtil.isNetworkAvailable();
            boolean wifi = ConnectivityUtil.isWifi();
            if (player.audioService != null) {
                // The current item counts only when the service plays this same playlist.
                // Otherwise an empty item is compared, and no entry matches it.
                boolean isCurrentInPlaylist = player.playlist.isSamePlaylist(player.audioService.getPlaylist());
                AudioItem current = isCurrentInPlaylist ? player.audioService.getCurrentItem() : AudioItem.empty();
                int playlistSize = player.playlist.size();
                // isCancelled is checked on each pass, so a cancel stops the work between items.
                for (int i = 0; i < playlistSize && !isCancelled(); i++) {
                    AudioItem item = player.playlist.getItem(i);
                    if (item != null) {
                        String uri = item.getUri();
                        boolean isCurrent = AudioItem.isSameItem(item, current);
                        if (player.cacheService.contains(uri)) {
                            CacheItem cacheItem = player.cacheService.getItem(uri);
                            // The downloaded flag is cleared unless the network is available and
                            // this track's cache file is present.
                            if (cacheItem.isDownloaded() && !(networkAllowed && player.isCached(uri))) {
                                player.cacheService.setDownloaded(uri, false);
                                taskChanged = true;
                            }
                            CacheState cacheState = cacheItem.getState();
                            // Queued entries are requested only on Wi-Fi, and only when the item is
                            // cacheable and not an asset.
                            if (wifi && cacheState == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.isAsset()) {
                                    player.cacheService.requestDownload(item.getUri(), false, false);
                                }
                            } else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                                if (!isCurrentInPlaylist || !isCurrent) {
                                    player.cacheService.setStatus(uri, CacheState.STOPPED);
                                    taskChanged = true;
                                }
                            }
                        }
                        // Runs even when the cache service does not contain this uri. While
                        // playing, the status becomes STREAMING or PLAYING. When paused it becomes
                        // PAUSED, and in any other state it is left as it is.
                        if (isCurrentInPlaylist && isCurrent) {
                            if (player.audioService.isPlaying()) {
                                if (player.audioService.isStreaming()) {
                                    player.cacheService.setStatus(uri, CacheState.STREAMING);
                                    taskChanged = true;
                                } else {
                                    player.cacheService.setStatus(uri, CacheState.PLAYING);
                                    taskChanged = true;
                                }
                            } else if (player.audioService.isPaused()) {
                                player.cacheService.setStatus(uri, CacheState.PAUSED);
                                taskChanged = true;
                            }
                        }
                    }
                }
            } else {
                // Without an audio service there is no current item, so only the downloaded check
                // runs.
                int playlistSize = player.playlist.size();
                for (int i = 0; i < playlistSize && !isCancelled(); i++) {
                    AudioItem item = player.playlist.getItem(i);
                    if (item != null) {
                        String uri = item.getUri();
                        if (player.cacheService.contains(uri)) {
                            CacheItem cacheItem = player.cacheService.getItem(uri);
                            if (cacheItem.isDownloaded() && !(networkAllowed && player.isCached(uri))) {
                                player.cacheService.setDownloaded(uri, false);
                                taskChanged = true;
                            }
                        }
                    }
                }
            }
        }
        // Boxed into a Boolean, which onPostExecute casts back.
        return taskChanged;
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean taskChanged = (Boolean) result;
        // The adapter is notified only when the task was not cancelled and at least one entry
        // changed.
        if (!isCancelled() && taskChanged) {
            BaseAdapter adapter = (BaseAdapter) player.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
