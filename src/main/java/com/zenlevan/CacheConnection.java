/*
 * Binds the activity to the cache service: on connect it stores the service, marks the cache ready
 * and selects this screen's cache file; on disconnect it clears both fields.
 */
package com.zenlevan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection implements ServiceConnection
{
	final Audio137133 activity;

	CacheConnection( Audio137133 activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected( ComponentName name, IBinder binder )
	{
		// The binder must be a ServiceBinder wrapping an AudioCacheService; any other binder
		// throws ClassCastException here.
		activity.cacheService = (AudioCacheService) ( (ServiceBinder) binder ).getService();
		activity.cacheReady = true;
		activity.cacheService.selectCache( "Audio137133_cache.dat" );
	}

	@Override
	public final void onServiceDisconnected( ComponentName name )
	{
		// Every cache call checks cacheService, so they fall back to intents from here on.
		activity.cacheReady = false;
		activity.cacheService = null;
	}
}
