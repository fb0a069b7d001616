/*
 * Receives the player service's broadcasts and mirrors them in the activity's title, seek bar,
 * time fields, play buttons and list rows. A broadcast is ignored unless the service holds the
 * activity's playlist. It is registered in onStart and unregistered in onStop, and it reads and
 * writes the activity's fields directly.
 */
package com.zenlevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * A broadcast receiver for an audio activity.
 */
public class Audio137133AudioServiceReceiver extends BroadcastReceiver
{
	final Audio137133 activity;
	
	public Audio137133AudioServiceReceiver( Audio137133 activity )
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive( Context context, Intent intent )
	{
		String action = intent.getAction();
		// Broadcasts about another playlist leave this screen unchanged.
		if ( activity.isPlayingPlaylist() ) {
	        if ( "com.zenlevan.broadcast.STATE_CHANGED".equals( action ) ) {
	        	String state = intent.getStringExtra( "com.zenlevan.extra.STATE" );
	        	// The STATE extra must hold a PlayerState name; valueOf throws for any other
	        	// value.
	        	switch ( PlayerState.valueOf( state ) ) {
	        		// A new track is starting: its title is shown, the time resets to 0:00 and any
	        		// pause blinking stops.
	        		case Preparing :
	        			if ( activity.audioService != null) {
							String trackTitle = activity.audioService.getNowPlayingText();
							activity.setTrackTitle( trackTitle );
						}
	        			activity.updatePlayButtons( true );
	        			if ( activity.progressHelper != null ) {
	        				if ( activity.currentTimeView != null ) {
	        					activity.progressHelper.stop();
	        					activity.currentTimeView.setVisibility( View.VISIBLE );
	        				}
	        			}
	        			if ( activity.seekBar != null ) {
	    					activity.seekBar.setProgress( 0 );
	    				}
	    				activity.setCurrentTime( "0:00" );
	        			break;
	        			
	        		case Playing :
	        			activity.updateSeekBar();
	        			activity.updatePlayButtons( true );
	        			if ( activity.progressHelper != null ) {
	        				if ( activity.currentTimeView != null ) {
	        					activity.progressHelper.stop();
	        					activity.currentTimeView.setVisibility( View.VISIBLE );
	        				}
	        			}
	        			break;
	        			
	        		// Paused starts blinking the current-time field.
	        		case Paused :
	        			activity.updatePlayButtons( false );
	        			if ( activity.progressHelper != null ) {
	        				activity.progressHelper.start();
	        			}
	        			break;
	        			
	        		case Stopped :
	        			if ( activity.seekBar == null ) {
		    				activity.seekBar = (SeekBar) activity.findViewById( R.id.seekbar );
		    			}
	        			if ( activity.seekBar != null ) {
	    					activity.seekBar.setProgress( 0 );
	    				}
	    				activity.setCurrentTime( "0:00" );
	   			
	        			activity.updatePlayButtons( false );
						if ( activity.progressHelper != null ) {
	        				if ( activity.currentTimeView != null ) {
	        					activity.progressHelper.stop();
	        					activity.currentTimeView.setVisibility( View.VISIBLE );
	        				}
	        			}
	        			// Clear the title unless it already shows the no-track text:
	        			if ( activity.statusText != null && !activity.statusText.equals( activity.getString( R.string.no_track ) ) ) {
	        				activity.setTrackTitle( "" );
	        			}
	        			break;
	        			
	        		default :
	        			break;
	        	}
	        	// After any state change, the rows are redrawn so each one shows the new state.
	        	BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if ( adapter != null ) {
					adapter.notifyDataSetChanged();
				}
	        } else if ( "com.zenlevan.broadcast.POSITION_CHANGED".equals( action ) ) {
	        	// Updates the bar and time only while the seek bar is cached; a missing extra
	        	// counts as 0.
	        	if ( activity.seekBar != null ) {
	        		int position =
	        				intent.getIntExtra(
	        						"com.zenlevan.extra.SEEK_POSITION",
	        						0 );
	    			activity.seekBar.setProgress( position );
	        		activity.setCurrentTime( TimeFormatter.format( position ) );
	    		}
	        } else if ( "com.zenlevan.broadcast.NOW_PLAYING_TEXT_CHANGED".equals( action ) ) {
	        	String text = intent.getStringExtra(
	        			"com.zenlevan.extra.NOW_PLAYING_TEXT");
	        	// An empty text shows no_track; a stopped service clears the title instead, unless
	        	// no_track is already shown.
	        	if ( text == null || text.length() == 0 ) {
	        		text = activity.getString( R.string.no_track );
	        	} else {
	        		if ( activity.audioService != null ) {
		        		PlayerState playerState = activity.audioService.getState();
		        		if ( playerState == PlayerState.Stopped && activity.statusText != null &&
		        				!activity.statusText.equals( activity.getString( R.string.no_track ) ) ) {
		        			text = "";
		        		}
		        	}
	        	}
	        	activity.setTrackTitle( text );
	        } else if ( "com.zenlevan.broadcast.TRACK_CHANGED".equals( action ) ) {
	        	// nothing to do
	        } else if ( "com.zenlevan.broadcast.ERROR".equals( action ) ) {
	        	String error =
    					intent.getStringExtra(
    							"com.zenlevan.extra.ERROR_MESSAGE" );
	        	// A non-null error message replaces the track title.
	        	if ( error != null ) {
		        	activity.setTrackTitle( error );
	        	}
	        }
		}
	}
}
