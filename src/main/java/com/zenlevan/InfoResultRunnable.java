package com.zenlevan;

/**
 * Replaces dialog 3 with dialog 2 showing the item and its stream result. showTrackInfo posts this
 * runnable, so it fills the fields through setTrackInfo and never calls showTrackInfo again.
 */
final class InfoResultRunnable implements Runnable
{
	final Audio137133 activity;
	final AudioItem item;
	final TrackResult result;

	InfoResultRunnable( Audio137133 activity, AudioItem item, TrackResult result )
	{
		this.activity = activity;
		this.item = item;
		this.result = result;
	}

	@Override
	public final void run()
	{
		activity.removeDialog( 3 );
		activity.setTrackInfo( item, result );
		activity.showingTrackInfo = true;
		activity.showDialog( 2 );
	}
}
