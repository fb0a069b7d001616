package com.zenlevan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps audioService and isBound in step with the binding.
 */
final class AudioServiceConnection implements ServiceConnection {
    final Audio137131 player;

    AudioServiceConnection(Audio137131 audio) {
        player = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        player.audioService = (AudioService) ((ServiceBinder) binder).getService();
        player.isBound = true;
        player.updateSeekBar();
        Audio137131.updateState();
        // If the service is already paused on connect, the paused UI is applied at once.
        if (player.audioService.getState() == PlayerState.Paused) {
            player.startTimeBlink();
        }
        if (player.playlist != null && player.audioService != null) {
            Playlist playlist = player.audioService.getPlaylist();
            // An empty service takes this screen's playlist. A service already holding the same
            // source keeps its own instance, and the adapter is switched to it so both share one
            // list. Either way the resume-on-prepare setting is handed on. With a different source, neither
            // playlist changes.
            if (playlist == null || playlist.size() == 0) {
                player.audioService.setPlaylist(player.playlist);
                player.audioService.updatePlaylist();
                player.audioService.setResumeOnPrepare(Audio137131.getResumeOnPrepare());
            } else if (player.playlist.isSamePlaylist(playlist)) {
                // Take over the playlist instance the service is already using
                player.playlist = playlist;
                player.audioService.updatePlaylist();
                player.audioService.setResumeOnPrepare(Audio137131.getResumeOnPrepare());
                PlaylistAdapter adapter = (PlaylistAdapter) player.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            // The now-playing row and the list scroll are restored only on the initial load.
            if (player.initialLoad) {
                player.refreshNowPlaying();
                player.populateList(player.getListView());
            }
        }
        // Called last, after playlist and position are settled.
        player.updateModeIcons();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        player.isBound = false;
    }
}
