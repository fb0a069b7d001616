package com.zenlevan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The playback (AudioService) connection of Audio137134.
 */
final class PrimaryServiceConnection implements ServiceConnection {
    PrimaryServiceConnection(Audio137134 player) {
        this.player = player;
    }

    /**
     * On bind, the seek bar and UI are refreshed first, and a service in the Paused state gets the
     * paused UI.
     */
    public void onServiceConnected(ComponentName className, IBinder service) {
        player.service = (AudioService) ((ServiceBinder) service).getService();
        player.serviceBound = true;
        player.updateSeekBar();
        Audio137134.refreshPlaybackUi();
        if (player.service.getState() == PlayerState.Paused) {
            Audio137134.restorePausedState(player);
        }
        if (player.playlist != null && player.service != null) {
            Playlist current = player.service.getPlaylist();
            // A missing or empty service playlist is replaced by this screen's playlist.
            if (current == null || current.size() == 0) {
                player.service.setPlaylist(player.playlist);
                player.service.updatePlaylist();
                player.service.setResumeOnPrepare(Audio137134.getResumeOnPrepare());
            } else if (player.playlist.isSamePlaylist(current)) {
                // The screen adopts the service's instance so both share one list, and the
                // adapter is pointed at it.
                player.playlist = current;
                player.service.updatePlaylist();
                player.service.setResumeOnPrepare(Audio137134.getResumeOnPrepare());
                PlaylistAdapter adapter = (PlaylistAdapter) player.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(current);
                }
            }
            // Start state and position are applied only on the initial load.
            if (player.initialLoad) {
                Audio137134.applyStartState(player);
                Audio137134.applyStartPosition(player);
            }
        }
        // Runs even when there is no playlist; it starts the cache sync.
        Audio137134.finishServiceBind(player);
    }

    /**
     * Only the flag drops. player.service is left as it is.
     */
    public void onServiceDisconnected(ComponentName className) {
        player.serviceBound = false;
    }

    final Audio137134 player;
}
