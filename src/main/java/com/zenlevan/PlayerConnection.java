package com.zenlevan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.BaseAdapter;

/**
 * Keeps audioService and serviceBound in step with the binding, and makes this screen's playlist
 * and the service's playlist agree on connect.
 */
final class PlayerConnection implements ServiceConnection
{
	final Audio137133 activity;

	PlayerConnection( Audio137133 activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected( ComponentName name, IBinder binder )
	{
		activity.audioService = (AudioService) ( (ServiceBinder) binder ).getService();
		activity.serviceBound = true;
		activity.updateSeekBar();
		// A service already paused on connect shows the paused (blinking) time at once.
		if ( activity.audioService.getState() == PlayerState.Paused ) {
			activity.progressHelper.start();
		}
		if ( activity.playlist != null ) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			// An empty service takes this screen's playlist. A service holding the same playlist
			// keeps its own instance, and the adapter is switched to it. A service playing another
			// playlist is left alone.
			if ( servicePlaylist == null || servicePlaylist.size() == 0 ) {
				activity.audioService.setPlaylist( activity.playlist );
				activity.audioService.updatePlaylist();
				activity.audioService.setResumeOnPrepare( true );
			} else if ( activity.playlist.isSamePlaylist( servicePlaylist ) ) {
				activity.playlist = servicePlaylist;
				activity.audioService.updatePlaylist();
				activity.audioService.setResumeOnPrepare( true );
				PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
				if ( adapter != null ) {
					adapter.setPlaylist( servicePlaylist );
				}
			}
			// On a fresh start the rows are redrawn, and updateListAdapter restores the scroll and
			// makes its one autoplay check now that the service exists.
			if ( activity.firstLoad ) {
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if ( adapter != null ) {
					adapter.notifyDataSetChanged();
				}
				activity.updateListAdapter( activity.getListView() );
			}
		}
		activity.updateShuffleIndicator( activity.getPlaylistMode() );
		activity.updateRepeatIndicator( activity.getRepeatMode() );
	}

	@Override
	public final void onServiceDisconnected( ComponentName name )
	{
		activity.serviceBound = false;
	}
}
