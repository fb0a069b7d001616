package com.zenlevan;

import android.widget.Toast;

/**
 * Removes dialog 3 and reports with a long toast that there was no item to look up.
 */
final class InfoEmptyRunnable implements Runnable
{
	final Audio137133 activity;

	InfoEmptyRunnable( Audio137133 activity )
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.removeDialog( 3 );
		Toast.makeText( activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG ).show();
	}
}
