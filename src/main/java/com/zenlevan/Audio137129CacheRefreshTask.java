package com.zenlevan;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings the cache flags in line with playback off the UI thread. It returns true when any flag
 * changed.
 */
final class Audio137129CacheRefreshTask extends AsyncTask {
    /**
     * This must be set before execute, because the constructor leaves it null and doInBackground
     * dereferences it.
     */
    Audio137129 audio;

    Audio137129CacheRefreshTask() {
    }

    @Override
    protected final Object doInBackground(Object... params) {
        boolean updated = false;
        if (audio.playlist != null && audio.cacheService != null) {
            boolean wifiOnlyEnabled = ConnectivityUtil.isNetworkAvailable();
            boolean aggressiveCacheMode = ConnectivityUtil.isWifi();
            if (audio.audioService != null) {
                // The current item counts only when the service plays this same playlist.
                // Otherwise an empty placeholder stands in.
                boolean playlistMatches = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                AudioItem current = playlistMatches ? audio.audioService.getCurrentItem()
                        : AudioItem.empty();
                int count = audio.playlist.size();
                // Stops early on cancel. Changes already made stay in the cache service.
                for (int i = 0; i < count && !isCancelled(); ++i) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        String isPlayer = item.getUri();
                        boolean isOther = AudioItem.isSameItem(item, current);
                        if (audio.cacheService.contains(isPlayer)) {
                            CacheItem ci = audio.cacheService.getItem(isPlayer);
                            // The downloaded flag is cleared unless the network is available and
                            // the key's cache file is present.
                            if (ci.isDownloaded() && !(wifiOnlyEnabled
                                    && Audio137129.isCached(audio, isPlayer))) {
                                audio.cacheService.setDownloaded(isPlayer, false);
                                updated = true;
                            }
                            CacheState state = ci.getState();
                            // On Wi-Fi, a QUEUED cacheable item that is not an asset starts a
                            // download.
                            if (aggressiveCacheMode
                                    && state == CacheState.QUEUED) {
                                if (item.isCacheable()) {
                                    if (!item.isAsset()) {
                                        audio.cacheService.requestDownload(item.getUri(), false,
                                                false);
                                    }
                                }
                            } else if ((state == CacheState.PLAYING
                                    || state == CacheState.STREAMING)
                                    && (!playlistMatches || !isOther)) {
                                // A PLAYING or STREAMING entry that is not the current item of
                                // this playlist becomes STOPPED.
                                audio.cacheService.setStatus(isPlayer,
                                        CacheState.STOPPED);
                                updated = true;
                            }
                        }
                        // The current item takes STREAMING, PLAYING or PAUSED from the service. If
                        // the service is neither playing nor paused, the item is left unchanged.
                        if (playlistMatches && isOther) {
                            if (audio.audioService.isPlaying()) {
                                if (audio.audioService.isStreaming()) {
                                    audio.cacheService.setStatus(isPlayer,
                                            CacheState.STREAMING);
                                    updated = true;
                                } else {
                                    audio.cacheService.setStatus(isPlayer,
                                            CacheState.PLAYING);
                                    updated = true;
                                }
                            } else if (audio.audioService.isPaused()) {
                                audio.cacheService.setStatus(isPlayer,
                                        CacheState.PAUSED);
                                updated = true;
                            }
                        }
                    }
                }
            } else {
                // Without an audio service only the downloaded flags are checked. Playback states
                // stay as they are.
                int count = audio.playlist.size();
                for (int i = 0; i < count && !isCancelled(); ++i) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        String genre = item.getUri();
                        if (audio.cacheService.contains(genre)) {
                            CacheItem item2 = audio.cacheService.getItem(genre);
                            if (item2.isDownloaded() && !(wifiOnlyEnabled
                                    && Audio137129.isCached(audio, genre))) {
                                audio.cacheService.setDownloaded(genre, false);
                                updated = true;
                            }
                        }
                    }
                }
            }
        } else if (audio.playlist != null) {
            AudioCacheService service = audio.cacheService;
        }
        return new Boolean(updated);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean updated = (Boolean) result;
        // The list is refreshed only if the task was not cancelled and a flag changed.
        if (!isCancelled() && updated) {
            // The list adapter must extend BaseAdapter or this cast throws.
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
