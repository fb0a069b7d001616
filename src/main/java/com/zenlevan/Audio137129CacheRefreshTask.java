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
            boolean wifiOnlyEnabled = ConnectivityUtil.isWifiOnlyEnabled();
            boolean aggressiveCacheMode = ConnectivityUtil.isAggressiveCacheMode();
            if (audio.audioService != null) {
                // The current item counts only when the service plays this same playlist.
                // Otherwise an empty placeholder stands in.
                boolean playlistMatches = audio.playlist.matches(audio.audioService.getPlaylist());
                AudioItem current = playlistMatches ? audio.audioService.getCurrentItem()
                        : AudioItem.empty();
                int count = audio.playlist.size();
                // Stops early on cancel. Changes already made stay in the cache service.
                for (int i = 0; i < count && !isCancelled(); ++i) {
                    AudioItem item = audio.playlist.get(i);
                    if (item != null) {
                        String isPlayer = item.getKey();
                        boolean isOther = item.isSameAs(current);
                        if (audio.cacheService.hasItem(isPlayer)) {
                            CacheItem ci = audio.cacheService.getItem(isPlayer);
                            // The downloaded flag is cleared unless wifi-only mode is on and the
                            // key is protected.
                            if (ci.isDownloaded() && !(wifiOnlyEnabled
                                    && Audio137129.isProtected(audio, isPlayer))) {
                                audio.cacheService.setDownloaded(isPlayer, false);
                                updated = true;
                            }
                            CacheState state = ci.getCacheState();
                            // In aggressive mode, a QUEUED remote item whose source reports
                            // unavailable starts a download.
                            if (aggressiveCacheMode
                                    && state == CacheState.QUEUED) {
                                if (item.isRemote()) {
                                    if (!item.getSource().isAvailable()) {
                                        audio.cacheService.startDownload(item.getKey(), false,
                                                false);
                                    }
                                }
                            } else if ((state == CacheState.PLAYING
                                    || state == CacheState.STREAMING)
                                    && (!playlistMatches || !isOther)) {
                                // A PLAYING or STREAMING entry that is not the current item of
                                // this playlist becomes STOPPED.
                                audio.cacheService.setCacheState(isPlayer,
                                        CacheState.STOPPED);
                                updated = true;
                            }
                        }
                        // The current item takes STREAMING, PLAYING or PAUSED from the service. If
                        // the service is neither playing nor paused, the item is left unchanged.
                        if (playlistMatches && isOther) {
                            if (audio.audioService.isPlaying()) {
                                if (audio.audioService.isStreaming()) {
                                    audio.cacheService.setCacheState(isPlayer,
                                            CacheState.STREAMING);
                                    updated = true;
                                } else {
                                    audio.cacheService.setCacheState(isPlayer,
                                            CacheState.PLAYING);
                                    updated = true;
                                }
                            } else if (audio.audioService.isPaused()) {
                                audio.cacheService.setCacheState(isPlayer,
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
                    AudioItem item = audio.playlist.get(i);
                    if (item != null) {
                        String genre = item.getKey();
                        if (audio.cacheService.hasItem(genre)) {
                            CacheItem item2 = audio.cacheService.getItem(genre);
                            if (item2.isDownloaded() && !(wifiOnlyEnabled
                                    && Audio137129.isProtected(audio, genre))) {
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
