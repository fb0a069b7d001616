/*
 * Applies the playlist manager's results to the activity. Both LOADED and EXPANDED take the
 * playlist from the manager's static slot, apply the saved repeat and shuffle modes, reconcile it
 * with the player service's playlist, and refresh the list and indicators. NOT_LOADED starts an
 * expand instead, and an ERROR_EXPANDING status only hides the refresh spinner.
 */
package com.zenlevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A broadcast receiver for the playlist manager service.
 */
public class Audio137133PlaylistManagerReceiver extends BroadcastReceiver
{
	final Audio137133 activity;
	
	public Audio137133PlaylistManagerReceiver( Audio137133 activity )
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive( Context context, Intent intent )
	{
		String action = intent.getAction();
		if ( "com.zenlevan.Audio137133.PlaylistManager.broadcast.PLAYLIST_LOADED".equals( action ) ) {
			// Check whether the player service is using this playlist:
			boolean serviceTakesPlaylist = false;
			if ( activity.audioService != null ) {
				Playlist p = activity.audioService.getPlaylist();
				serviceTakesPlaylist = ( p == null ) || p.isSamePlaylist( activity.playlist );
			}
			
			RepeatMode repeat = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist tempList = Audio137133_PlaylistManager.getCurrentPlaylist();
			// A null slot leaves the activity unchanged.
			if ( tempList != null ) {
				activity.playlist = tempList;
				activity.playlist.setRepeatMode( repeat );
				activity.playlist.setPlaylistMode( playlistMode );
				
				updatePlaylist( activity.playlist );
				activity.updateListAdapter( activity.getListView() );
				activity.updateShuffleIndicator( activity.getPlaylistMode() );
				activity.updateRepeatIndicator( activity.getRepeatMode() );
				// A freshly loaded playlist is saved back through the manager.
				activity.savePlaylist();
				
				if ( serviceTakesPlaylist ) {
					// serviceTakesPlaylist is only true with a bound service, so audioService is
					// non-null here.
					activity.audioService.setPlaylist( activity.playlist );
					activity.audioService.updatePlaylist();
				}
				activity.updateSeekBar();
				
				// Show the paused state on the progress indicator:
				if ( activity.audioService != null ) {
					if ( activity.isPlayingPlaylist() ) {
						PlayerState playerState =
								activity.audioService.getState();
						if ( playerState == PlayerState.Paused ) {
							if (activity.progressHelper != null) {
								activity.progressHelper.start();
							}
						}
					}
	    		}
			}
		} else if ( "com.zenlevan.Audio137133.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals( action ) ) {
			// No saved playlist could be loaded, so expand it:
			activity.expandPlaylist();
		} else if ( "com.zenlevan.Audio137133.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals( action ) ) {
			boolean playingPlaylist = false;
			if ( activity.audioService != null ) {
				Playlist p = activity.audioService.getPlaylist();
				playingPlaylist = ( p == null ) || p.isSamePlaylist( activity.playlist );
			}
			
			RepeatMode repeat = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist tempList = Audio137133_PlaylistManager.getCurrentPlaylist();
			if ( tempList != null ) {
				activity.playlist = tempList;
				activity.playlist.setRepeatMode( repeat );
				activity.playlist.setPlaylistMode( playlistMode );
				
				updatePlaylist( activity.playlist );
				
				activity.updateListAdapter( activity.getListView() );
				activity.updateShuffleIndicator( activity.getPlaylistMode() );
				activity.updateRepeatIndicator( activity.getRepeatMode() );
				
				if ( playingPlaylist ) {
					activity.audioService.setPlaylist( activity.playlist );
					activity.audioService.updatePlaylist();
				}
			}
			// The spinner is hidden even when the slot was empty.
			activity.hideRefreshProgress();
		} else if ( "com.zenlevan.Audio137133.PlaylistManager.broadcast.PLAYLIST_SAVED".equals( action ) ) {
			// nothing to do
		} else if ( "com.zenlevan.Audio137133.PlaylistManager.broadcast.ERROR".equals( action ) ) {
			String statusString = intent.getStringExtra( "com.zenlevan.PlaylistManager.extra.STATUS" );
			if ( statusString != null ) {
				// valueOf throws for a status string that is not a PlaylistStatus name.
				PlaylistStatus status = PlaylistStatus.valueOf( statusString );
				
				switch ( status ) {
				case ERROR_EXPANDING:
			        activity.hideRefreshProgress();
					break;
				default:
					break;
				}
			}
		}
	}

    /**
     * Hands the new list to the service, first carrying over the track the service is on. If the
     * service holds a different playlist, it returns without changes; a service with no playlist
     * just receives the new list.
     */
    private final void updatePlaylist( Playlist tempList )
    {
    	if ( activity.audioService != null && tempList != null ) {
    		Playlist p = activity.audioService.getPlaylist();
    		if ( p != null ) {
    			Playlist.checkState();
    			// activity.playlist has already been set to tempList by the caller.
    			if ( !p.matches( activity.playlist ) ) {
        			if ( !p.isSamePlaylist( tempList ) ) {
        				return;
        			}
        			// The service's own index is kept if it still points at its current item;
        			// otherwise the item is looked up in the new list, first as an AudioItem and
        			// then by URI. For example, a current item at index 3 of the old order and
        			// index 5 of the new list gives 5.
        			int trackIndex = p.getCurrentIndex();
        			if (   (  trackIndex == -1 )
        				|| ( !AudioItem.isSameItem(
        						p.getItem( trackIndex ),
        						activity.audioService.getCurrentItem() ) ) ) {
    					AudioItem item = activity.audioService.getCurrentItem();
    					
        				if ( item != null ) {
        					// First try to match on AudioItems:
        					trackIndex = tempList.indexOf( item );
        					
        					// If that doesn't work, match on URIs:
        					if ( trackIndex == -1 ) {
        						trackIndex = tempList.indexOfUri( item.getUri() );
        					}
    					} else {
    						trackIndex = -1;
    					}
        			}
        			// An index not found (-1) leaves the new list's cursor as it was.
        			if ( tempList.isValidIndex( trackIndex ) ) {
    					tempList.setCurrentIndex( trackIndex );
        			}
    			}
    			// The new list takes over the service's player state.
    			tempList.setPlayerState( activity.audioService.getState() );
    		}
    		activity.audioService.setPlaylist( tempList );
    		activity.audioService.updatePlaylist();
    	}
    }
}
