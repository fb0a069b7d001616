/*
 * Extends BroadcastReceiver and holds a reference to the Audio137133 activity, but takes no action
 * on any broadcast it receives.
 */
package com.zenlevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * onReceive performs no work.
 */
public class Audio137133AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio137133 activity;

	@Override
	public void onReceive( Context context, Intent intent )
	{
	}
}
