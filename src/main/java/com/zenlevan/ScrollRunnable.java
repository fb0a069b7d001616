/*
 * Pairs an activity with a scroll view; each run moves the view to the activity's saved offset,
 * with x always 0.
 */
package com.zenlevan;

import android.widget.ScrollView;

/**
 * Restores the track-info dialog's vertical scroll to trackInfoScrollY.
 */
final class ScrollRunnable implements Runnable
{
	final Audio137133 activity;
	final ScrollView scrollView;

	ScrollRunnable( Audio137133 activity, ScrollView scrollView )
	{
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public final void run()
	{
		// trackInfoScrollY is read when this runs, not when it is built, so the latest value is
		// the one applied.
		scrollView.scrollTo( 0, activity.trackInfoScrollY );
	}
}
