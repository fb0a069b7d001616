/*
 * Handles the OK path of dialog 2; InfoCancelListener covers cancelling it.
 */
package com.zenlevan;

import android.content.DialogInterface;

/**
 * The OK button of dialog 2 clears showingTrackInfo.
 */
final class OkClickListener implements DialogInterface.OnClickListener
{
	final Audio137133 activity;

	OkClickListener( Audio137133 activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		// Matches the reset done on cancel.
		activity.showingTrackInfo = false;
	}
}
