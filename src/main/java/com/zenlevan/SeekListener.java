package com.zenlevan;

import android.widget.SeekBar;

/**
 * User drags on the seek bar move the time label, and seek the service while it plays this
 * playlist. Progress set from code arrives with fromUser false and is ignored.
 */
final class SeekListener implements SeekBar.OnSeekBarChangeListener
{
	final Audio137133 activity;

	SeekListener( Audio137133 activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
	{
		if ( fromUser && activity.audioService != null ) {
			if ( activity.isPlayingPlaylist() ) {
				activity.audioService.seekTo( progress );
			}
			activity.setCurrentTime( TimeFormatter.format( progress ) );
		}
	}

	@Override
	public final void onStartTrackingTouch( SeekBar seekBar )
	{
	}

	@Override
	public final void onStopTrackingTouch( SeekBar seekBar )
	{
	}
}
