/*
 * Receives the outcome broadcasts from SetRingtoneService while the activity is started, and takes
 * no action for either the success or the error action.
 */
package com.zenlevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio137133SetRingtoneReceiver extends BroadcastReceiver
{
	final Audio137133 activity;
	
	public Audio137133SetRingtoneReceiver( Audio137133 activity )
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive( Context context, Intent intent )
	{
		String action = intent.getAction();
		if ( "com.zenlevan.SetRingtoneService.RINGTONE_SET".equals( action ) ) {
			// nothing to do
		} else if ( "com.zenlevan.SetRingtoneService.ERROR".equals( action ) ) {
			// nothing to do
		}
	}
}
