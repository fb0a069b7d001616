/*
 * Connects Audio137135 to the audio playback service. On connect it stores the service, refreshes
 * the seek bar and UI, and reconciles playlists. A service with no playlist or an empty one
 * receives the player's playlist. A service already on the same playlist has its instance adopted
 * by the player and the adapter. A different non-empty playlist is left alone. On the initial
 * load, start state and position are applied, and finishServiceBind always runs last.
 */
package com.zenlevan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PrimaryPlaybackConnection implements ServiceConnection {
    PrimaryPlaybackConnection(Audio137135 player) {
        this.player = player;
    }

    /**
     * On bind, the seek bar and UI are refreshed first, and a service in the Paused state gets
     * the paused UI.
     */
    public void onServiceConnected(ComponentName className, IBinder service) {
        player.service = (AudioService) ((ServiceBinder) service).getService();
        player.serviceBound = true;
        player.updateSeekBar();
        Audio137135.refreshPlaybackUi();
        if (player.service.getState() == PlayerState.Paused) {
            Audio137135.restorePausedState(player);
        }
        if (player.playlist != null && player.service != null) {
            Playlist current = player.service.getPlaylist();
            // A size of 0 is treated like null, so the player's list is pushed to the service.
            if (current == null || current.size() == 0) {
                player.service.setPlaylist(player.playlist);
                player.service.updatePlaylist();
                player.service.setResumeOnPrepare(Audio137135.getResumeOnPrepare());
            } else {
                // If the service holds a different non-empty playlist, nothing is pushed and the
                // player keeps its own list.
                if (player.playlist.isSamePlaylist(current)) {
                    // After this, player and service refer to the same Playlist object.
                    player.playlist = current;
                    player.service.updatePlaylist();
                    player.service.setResumeOnPrepare(Audio137135.getResumeOnPrepare());
                    PlaylistAdapter adapter = (PlaylistAdapter) player.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(current);
                    }
                }
            }
            // The start state is applied before the start position.
            if (player.initialLoad) {
                Audio137135.applyStartState(player);
                Audio137135.applyStartPosition(player);
            }
        }
        // Runs even when the player has no playlist.
        Audio137135.finishServiceBind(player);
    }

    public void onServiceDisconnected(ComponentName className) {
        // Only the flag is cleared. The service reference stays set.
        player.serviceBound = false;
    }

    final Audio137135 player;
}
