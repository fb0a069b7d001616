/*
 * Handles a cancelled dialog 2, the path that OkClickListener does not cover.
 */
package com.zenlevan;

import android.content.DialogInterface;

/**
 * Cancelling dialog 2 clears showingTrackInfo.
 */
final class InfoCancelListener implements DialogInterface.OnCancelListener
{
	final Audio137133 activity;

	InfoCancelListener( Audio137133 activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel( DialogInterface dialog )
	{
		// Undoes the true set just before showDialog( 2 ).
		activity.showingTrackInfo = false;
	}
}
