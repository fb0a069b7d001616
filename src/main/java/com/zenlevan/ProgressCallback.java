package com.zenlevan;

import android.view.View;

/**
 * The blink step ProgressHelper repeats while playback is paused: each run toggles the current-time
 * label. INVISIBLE keeps the label's space, so the layout does not shift.
 */
final class ProgressCallback implements Runnable
{
	final Audio137133 activity;

	ProgressCallback( Audio137133 activity )
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// The blink phase is kept in showOnNextBlink; with no view it is not advanced.
		if ( activity.currentTimeView != null ) {
			if ( activity.showOnNextBlink ) {
				activity.currentTimeView.setVisibility( View.VISIBLE );
			} else {
				activity.currentTimeView.setVisibility( View.INVISIBLE );
			}
			activity.showOnNextBlink = !activity.showOnNextBlink;
		}
	}
}
