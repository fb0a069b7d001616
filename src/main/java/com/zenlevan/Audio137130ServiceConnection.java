/*
 * On binding, it stores the audio service, updates the seek bar and playback state, and restores
 * the paused state. It then reconciles the activity's playlist with the service's before calling
 * finishConnection. A missing or empty service playlist receives the activity's playlist. A
 * matching one replaces the activity's copy and the adapter's. A different non-empty one leaves
 * both as they are. On a fresh start, the view state and scroll position are restored after the
 * sync. Disconnect only clears serviceBound.
 */
package com.zenlevan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio137130ServiceConnection implements ServiceConnection {
    final Audio137130 audio;

    Audio137130ServiceConnection(Audio137130 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        ServiceBinder serviceBinder = (ServiceBinder) service;
        audio.audioService = (AudioService) serviceBinder.getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        Audio137130.refreshPlaybackState();
        if (audio.audioService.getState() == PlayerState.Paused) {
			Audio137130.restorePausedState(audio);
        }
        // Sync the activity playlist with the service playlist
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                // Service playlist empty — hand the activity playlist to the service
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.updatePlaylist();
                // The service gets the resume-on-prepare setting.
                audio.audioService.setResumeOnPrepare(Audio137130.getResumeOnPrepare());
            } else if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                // Service holds the same playlist — take over its instance
                audio.playlist = servicePlaylist;
                audio.audioService.updatePlaylist();
                audio.audioService.setResumeOnPrepare(Audio137130.getResumeOnPrepare());
                // The adapter is switched too, so the list shows the same instance the service
                // updates.
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }

            if(audio.freshStart){
	            Audio137130.restoreViewState(audio);
	            Audio137130.restoreScrollPosition(audio);
            }
        }
        // Runs on every connect, including when the activity has no playlist.
        Audio137130.finishConnection(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; audioService keeps its last reference.
        audio.serviceBound = false;
    }
}
