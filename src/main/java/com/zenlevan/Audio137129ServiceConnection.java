package com.zenlevan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio137129ServiceConnection implements ServiceConnection {
    final Audio137129 audio;

    Audio137129ServiceConnection(Audio137129 audio) {
        this.audio = audio;
    }

    /**
     * Binds the activity to the running audio service and makes the activity and service playlists
     * agree.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Any binder that is not a ServiceBinder throws ClassCastException here.
        ServiceBinder serviceBinder =
                (ServiceBinder) service;
        audio.audioService = (AudioService) serviceBinder.getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        Audio137129.refreshPlaybackState();
        // Paused state is restored only when the service reports Paused.
        if (audio.audioService.getState() == PlayerState.Paused) {
            Audio137129.restorePausedState(audio);
        }
        // Sync the activity playlist with the service playlist
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // A non-empty service playlist is adopted only when it is the same playlist, so both
            // share one instance; a different playlist leaves both as they are.
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                    audio.playlist = servicePlaylist;
                    audio.audioService.updatePlaylist();
                    audio.audioService.setResumeOnPrepare(Audio137129.getResumeOnPrepare());
                    PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                // A null or empty service playlist takes the activity's playlist and the
                // resume-on-prepare setting.
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.updatePlaylist();
                audio.audioService.setResumeOnPrepare(Audio137129.getResumeOnPrepare());
            }

            // View and scroll restore only on a fresh start, after the playlists agree.
            if (audio.freshStart) {
                Audio137129.restoreViewState(audio);
                Audio137129.restoreScrollPosition(audio);
            }
        }
        // Runs on every connect, even when the activity holds no playlist.
        Audio137129.finishConnection(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag drops. audioService keeps its last reference.
        audio.serviceBound = false;
    }
}
