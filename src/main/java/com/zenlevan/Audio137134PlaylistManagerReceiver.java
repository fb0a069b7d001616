/*
 * Reacts to playlist-manager broadcasts for the Audio137134 screen by writing to that screen's
 * fields and calling its methods. A loaded or expanded playlist is read from the manager's static
 * current playlist, given the screen's repeat and shuffle modes, synced to the bound service and
 * shown in the list. Only the loaded path also saves the playlist and refreshes the seek bar. A
 * not-loaded result starts an expansion, and an expansion error hides the refresh spinner.
 */
package com.zenlevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio137134PlaylistManagerReceiver extends BroadcastReceiver
{
    /**
     * The screen that every branch reads and updates: its playlist, service and views.
     */
    final Audio137134 audio;

    public Audio137134PlaylistManagerReceiver(Audio137134 audio) {
        super();
        this.audio = audio;
    }

    /**
     * Dispatches on the action string. Any action that matches no branch does nothing, and that
     * includes PLAYLIST_SAVED.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if ("com.zenlevan.Audio137134.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            boolean serviceTakesPlaylist = true;
            // Decided before audio.playlist is replaced, so the test compares the service's
            // playlist with the screen's old one. With no service the result is false. A service
            // holding no playlist, or the same one, gives true. A service on a different playlist
            // gives false, so the explicit setPlaylist below is skipped.
            if (this.audio.service == null || this.audio.service.getPlaylist() != null && 
                !this.audio.service.getPlaylist().isSamePlaylist(this.audio.playlist)) {
                serviceTakesPlaylist = false;
            }
            
            // Read before the swap, so the loaded playlist takes the screen's current modes
            // instead of the ones it carries.
            RepeatMode repeatMode = this.audio.getRepeatMode();
            PlaylistMode playlistMode = this.audio.getPlaylistMode();
            // A null result leaves the screen unchanged.
            Playlist loadedPlaylist = Audio137134_PlaylistManager.getCurrentPlaylist();
            
            if (loadedPlaylist != null) {
                this.audio.playlist = loadedPlaylist;
                this.audio.playlist.setRepeatMode(repeatMode);
                this.audio.playlist.setPlaylistMode(playlistMode);
                this.audio.syncServicePlaylist(this.audio.playlist);
                this.audio.populateList(this.audio.getListView());
                this.audio.updateModeIcons();
                // Only a loaded playlist is saved again here; the expanded branch does not save.
                this.audio.savePlaylist();
                
                if (serviceTakesPlaylist) {
                    // The service cannot be null here, because serviceTakesPlaylist is true only with a
                    // service.
                    this.audio.service.setPlaylist(this.audio.playlist);
                    this.audio.service.updatePlaylist();
                }
                
                this.audio.updateSeekBar();
                
                // A paused service on this playlist gets the blinking time display.
                if (this.audio.service != null && this.audio.isPlayingPlaylist() && 
                    this.audio.service.getState() == PlayerState.Paused) {
                    this.audio.startTimeBlink();
                }
            }
        }
        else if ("com.zenlevan.Audio137134.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // Nothing stored could be loaded, so the playlist is rebuilt by expansion.
            this.audio.expandPlaylist();
        }
        else if ("com.zenlevan.Audio137134.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same decision as in the PLAYLIST_LOADED branch, made before the playlist is swapped.
            boolean serviceTakesPlaylist = true;
            if (this.audio.service == null || this.audio.service.getPlaylist() != null && 
                !this.audio.service.getPlaylist().isSamePlaylist(this.audio.playlist)) {
                serviceTakesPlaylist = false;
            }
            
            RepeatMode repeatMode = this.audio.getRepeatMode();
            PlaylistMode playlistMode = this.audio.getPlaylistMode();
            Playlist loadedPlaylist = Audio137134_PlaylistManager.getCurrentPlaylist();
            
            if (loadedPlaylist != null) {
                this.audio.playlist = loadedPlaylist;
                this.audio.playlist.setRepeatMode(repeatMode);
                this.audio.playlist.setPlaylistMode(playlistMode);
                this.audio.syncServicePlaylist(this.audio.playlist);
                this.audio.populateList(this.audio.getListView());
                this.audio.updateModeIcons();
                
                if (serviceTakesPlaylist) {
                    this.audio.service.setPlaylist(this.audio.playlist);
                    this.audio.service.updatePlaylist();
                }
            }
            // Called even when no playlist came back, so the spinner that expansion started always
            // stops.
            this.audio.hideRefreshProgress();
        }
        else if (!"com.zenlevan.Audio137134.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) && 
                "com.zenlevan.Audio137134.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusStr = intent.getStringExtra("com.zenlevan.PlaylistManager.extra.STATUS");
            if (statusStr != null) {
                // valueOf throws IllegalArgumentException for a status name that is not a
                // PlaylistStatus constant.
                PlaylistStatus status = PlaylistStatus.valueOf(statusStr);
                switch (status) {
                    case ERROR_EXPANDING:
                        this.audio.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
