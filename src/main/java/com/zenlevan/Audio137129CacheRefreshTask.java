/*
 * Reconciles the cache service's per-item records with the playlist and the audio service on a
 * background thread, then refreshes the list adapter if any record changed. doInBackground walks
 * each playlist item. It clears stale downloaded flags, starts Wi-Fi downloads for queued items,
 * and moves the current item's status to match what the player is doing. Without an audio service,
 * only the downloaded flags are checked. The result says whether anything was written, and
 * onPostExecute acts on it on the UI thread. The audio field has no constructor argument, so it
 * must be assigned before execute.
 */
package com.zenlevan;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio137129CacheRefreshTask extends AsyncTask {
    /**
     * Assigned by the caller after construction; it is read on the background thread in
     * doInBackground and on the UI thread in onPostExecute.
     */
    Audio137129 audio;

    Audio137129CacheRefreshTask() {
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Set on any downloaded-flag or status write, and the adapter is notified only when it is
        // true.
        boolean updated = false;
        if (audio.playlist != null && audio.cacheService != null) {
            // Network and Wi-Fi state are read once per run, so a change during the loop is not
            // seen until the next refresh.
            boolean networkAvailable = ConnectivityUtil.isNetworkAvailable();
            boolean wifi = ConnectivityUtil.isWifi();
            if (audio.audioService != null) {
                // When the service plays another playlist, current becomes AudioItem.empty(). The
                // playlistMatches checks below then mark no entry as playing or paused, and they
                // send any PLAYING or STREAMING entry to STOPPED.
                boolean playlistMatches = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                AudioItem current = playlistMatches ? audio.audioService.getCurrentItem()
                        : AudioItem.empty();
                int count = audio.playlist.size();
                // isCancelled is checked before each item, so a cancelled refresh stops part way,
                // and writes already made are kept.
                for (int i = 0; i < count && !isCancelled(); ++i) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        String uri = item.getUri();
                        boolean isCurrent = AudioItem.isSameItem(item, current);
                        if (audio.cacheService.contains(uri)) {
                            CacheItem ci = audio.cacheService.getItem(uri);
                            // The downloaded flag is cleared unless the network is available and
                            // the key's cache file is present.
                            if (ci.isDownloaded() && !(networkAvailable
                                    && Audio137129.isCached(audio, uri))) {
                                audio.cacheService.setDownloaded(uri, false);
                                updated = true;
                            }
                            CacheState state = ci.getState();
                            // On Wi-Fi, a QUEUED cacheable item that is not an asset starts a
                            // download.
                            if (wifi
                                    && state == CacheState.QUEUED) {
                                if (item.isCacheable()) {
                                    if (!item.isAsset()) {
                                        audio.cacheService.requestDownload(item.getUri(), false,
                                                false);
                                    }
                                }
                            } else if ((state == CacheState.PLAYING
                                    || state == CacheState.STREAMING)
                                    && (!playlistMatches || !isCurrent)) {
                                // Only the item the service is on may stay PLAYING or STREAMING;
                                // when the playlists differ, every such entry is stopped. Example:
                                // the service moves from item 2 to item 3, so item 2's PLAYING
                                // becomes STOPPED here, and item 3 is set below.
                                audio.cacheService.setStatus(uri,
                                        CacheState.STOPPED);
                                updated = true;
                            }
                        }
                        // This runs even for a uri with no cache record, and after the stop check.
                        // The current item therefore ends with the live state: STREAMING or
                        // PLAYING while playing, PAUSED while paused, and unchanged otherwise.
                        if (playlistMatches && isCurrent) {
                            if (audio.audioService.isPlaying()) {
                                if (audio.audioService.isStreaming()) {
                                    audio.cacheService.setStatus(uri,
                                            CacheState.STREAMING);
                                    updated = true;
                                } else {
                                    audio.cacheService.setStatus(uri,
                                            CacheState.PLAYING);
                                    updated = true;
                                }
                            } else if (audio.audioService.isPaused()) {
                                audio.cacheService.setStatus(uri,
                                        CacheState.PAUSED);
                                updated = true;
                            }
                        }
                    }
                }
            } else {
                // With no bound audio service there is no playback state to mirror, so only the
                // downloaded flags are reconciled.
                int count = audio.playlist.size();
                for (int i = 0; i < count && !isCancelled(); ++i) {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null) {
                        String uri = item.getUri();
                        if (audio.cacheService.contains(uri)) {
                            CacheItem cacheItem = audio.cacheService.getItem(uri);
                            if (cacheItem.isDownloaded() && !(networkAvailable
                                    && Audio137129.isCached(audio, uri))) {
                                audio.cacheService.setDownloaded(uri, false);
                                updated = true;
                            }
                        }
                    }
                }
            }
        }
        return updated;
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        // doInBackground always returns a boxed boolean, so the unboxing in the check below cannot
        // meet null.
        Boolean updated = (Boolean) result;
        if (!isCancelled() && updated) {
            // The cast assumes the list adapter is a BaseAdapter; notifyDataSetChanged makes the
            // list redraw the changed states.
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
