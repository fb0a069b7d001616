package com.zenlevan;

import android.content.DialogInterface;

/**
 * Cancelling dialog 3 stops the running lookup, forgets it and removes the dialog. With no task,
 * nothing happens.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener
{
	final Audio137133 activity;

	ProgressCancelListener( Audio137133 activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel( DialogInterface dialog )
	{
		if ( activity.infoTask != null ) {
			activity.infoTask.cancel( true );
			activity.infoTask = null;
			activity.pendingItem = null;
			activity.removeDialog( 3 );
		}
	}
}
