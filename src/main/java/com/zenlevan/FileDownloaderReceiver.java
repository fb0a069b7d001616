/*
 * Copies FileDownloader progress into the service's cache map and announces it again as service
 * broadcasts. A broadcast is applied only when it names a non-empty URI that the map already
 * contains. DOWNLOADING and DOWNLOADED update the status and relay the paths, and DOWNLOADED also
 * marks the item downloaded and passes autoplay on. CANCELLED and ERROR only set the status, and
 * ERROR also raises an error broadcast. The map is read through service.cache directly, not
 * through the service's null-checking delegates.
 */
package com.zenlevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FileDownloaderReceiver extends BroadcastReceiver
{
	final AudioCacheService service;
	public FileDownloaderReceiver (AudioCacheService service)
	{
		super();
		this.service = service;
	}
	@Override
	public void onReceive (Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.zenlevan.FileDownloader.broadcast.DOWNLOADING".equals(action))
		{
			String uri = intent.getStringExtra("com.zenlevan.extra.FROM_URI");
			if (uri != null && uri.length() > 0)
			{
				// URIs absent from the current map are ignored, for example after another cache
				// file has been loaded in its place.
				if (service.cache.contains(uri))
				{
					String filePath = intent.getStringExtra("com.zenlevan.extra.TO_PATH");
					service.cache.setStatus(uri, CacheState.DOWNLOADING);
					service.broadcastDownloading(uri, filePath);
				}
			}
		}
		// This is a plain if rather than else if, but an action can equal only one constant, so at
		// most one branch runs.
		if ("com.zenlevan.FileDownloader.broadcast.DOWNLOADED".equals(action))
		{
			String uri = intent.getStringExtra("com.zenlevan.extra.FROM_URI");
			if (uri != null && uri.length() > 0)
			{
				if (service.cache.contains(uri))
				{
					String filePath = intent.getStringExtra("com.zenlevan.extra.TO_PATH");
					service.cache.setDownloaded(uri, true);
					service.cache.setStatus(uri, CacheState.DOWNLOADED);
					boolean autoplay = intent.getBooleanExtra("com.zenlevan.extra.AUTOPLAY", false);
					service.broadcastDownloaded(uri, filePath, autoplay);
				}
			}
		}
		else if ("com.zenlevan.FileDownloader.broadcast.CANCELLED".equals(action))
		{
			String uri = intent.getStringExtra("com.zenlevan.extra.FROM_URI");
			if (uri != null && uri.length() > 0)
			{
				if (service.cache.contains(uri))
				{
					service.cache.setStatus(uri, CacheState.CANCELLED);
				}
			}
		}
		else if ("com.zenlevan.FileDownloader.broadcast.ERROR".equals(action))
		{
			String uri = intent.getStringExtra("com.zenlevan.extra.FROM_URI");
			if (uri != null && uri.length() > 0)
			{
				if (service.cache.contains(uri))
				{
					service.cache.setStatus(uri, CacheState.ERROR);
					String errorMessage = intent.getStringExtra("com.zenlevan.extra.ERROR_MESSAGE");
					if (errorMessage != null && errorMessage.length() > 0)
					{
						// The message text goes out in the FILE extra of the ERROR broadcast; with
						// no message, broadcastError sends a generic ERROR with an empty FILE.
						service.broadcastFileError(errorMessage);
					}
					else
					{
						service.broadcastError();
					}
				}
			}
		}
	}
}
