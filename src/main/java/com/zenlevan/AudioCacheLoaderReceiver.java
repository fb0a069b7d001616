/*
 * Takes the result of a background cache load for AudioCacheService and applies it to the
 * service's shared state. LOADED, CANCELLED and ERROR broadcasts are acted on only when their
 * filename matches the service's loadingFile, so a stale result for another file is ignored. On
 * success the parcelled map becomes the service cache, and a matching pendingFile is cleared.
 * Every handled outcome is relayed as a service broadcast and ends the loading state.
 */
package com.zenlevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheLoaderReceiver extends BroadcastReceiver
{
	final AudioCacheService service;
	public AudioCacheLoaderReceiver (AudioCacheService service)
	{
		super();
		this.service = service;
	}
	@Override
	public void onReceive (Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.zenlevan.AudioCacheLoader.broadcast.LOADED".equals(action))
		{
			String filename = intent.getStringExtra("com.zenlevan.extra.FILENAME");
			// A null filename or one that differs from loadingFile falls through silently, leaving
			// the service still in its loading state.
			if (filename != null && filename.equals(service.loadingFile))
			{
				service.loadedFile = filename;
				service.cache = (AudioCacheMap)intent.getParcelableExtra("com.zenlevan.extra.AUDIO_CACHE");
				if (filename.equals(service.pendingFile))
				{
					service.pendingFile = "";
				}
				// The replacement map gets its listener here, before the LOADED broadcast goes
				// out, so listeners notified by that broadcast see a map that already reports
				// changes.
				service.cache.setListener(new LoaderCacheListener(this));
				service.broadcastLoaded(filename);
				service.loading = false;
				service.loadingFile = "";
			}
		}
		else if ("com.zenlevan.AudioCacheLoader.broadcast.CANCELLED".equals(action))
		{
			String filename = intent.getStringExtra("com.zenlevan.extra.FILENAME");
			if (filename != null && filename.equals(service.loadingFile))
			{
				service.broadcastCancelled(filename);
				service.loading = false;
				service.loadingFile = "";
			}
		}
		else if ("com.zenlevan.AudioCacheLoader.broadcast.ERROR".equals(action))
		{
			String filename = intent.getStringExtra("com.zenlevan.extra.FILENAME");
			if (filename != null && filename.equals(service.loadingFile))
			{
				service.broadcastFileError(filename);
				service.loading = false;
				service.loadingFile = "";
			}
		}
	}
}
