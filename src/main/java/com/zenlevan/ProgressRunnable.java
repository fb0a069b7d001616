package com.zenlevan;

/**
 * Copies the service's position into the seek bar and the current-time label, and reposts itself
 * every second while the service is playing.
 */
final class ProgressRunnable implements Runnable
{
	final Audio137133 activity;

	ProgressRunnable( Audio137133 activity )
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// Without a seek bar (onStop clears it) nothing is updated and the updates end.
		if ( activity.audioService != null && activity.seekBar != null ) {
			int position = activity.audioService.getPosition();
			activity.seekBar.setProgress( position );
			activity.setCurrentTime( position != -1 ? TimeFormatter.format( position ) : "0:00" );
			if ( activity.audioService.isPlaying() ) {
				activity.seekBar.postDelayed( activity.progressRunnable, 1000L );
			}
		}
	}
}
