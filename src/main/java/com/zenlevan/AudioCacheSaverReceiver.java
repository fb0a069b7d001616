/*
 * Takes the result of a background save that AudioCacheService.saveCache started. SAVED, CANCELLED
 * and ERROR broadcasts whose filename matches savingFile are relayed as service broadcasts, end
 * the saving state, and then start loading pendingFile if one is waiting. This completes the
 * second step of selectCache: the current map is saved first, and the requested file is loaded
 * only after the save ends, whatever its outcome.
 */
package com.zenlevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheSaverReceiver extends BroadcastReceiver
{
	final AudioCacheService service;
	public AudioCacheSaverReceiver (AudioCacheService service)
	{
		super();
		this.service = service;
	}
	@Override
	public void onReceive (Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.zenlevan.AudioCacheSaver.broadcast.SAVED".equals(action))
		{
			String filename = intent.getStringExtra("com.zenlevan.extra.FILENAME");
			if (filename != null && filename.equals(service.savingFile))
			{
				service.broadcastSaved(filename);
				// Saving state is cleared before the pending load starts, so the service is never
				// marked as both saving and loading the same switch.
				service.saving = false;
				service.savingFile = "";
				//load pending file
				if (service.pendingFile != null && service.pendingFile.length() > 0)
				{
					service.loadCache(service.pendingFile);
					// loadCache clears pendingFile only when it actually starts a load; clearing
					// it here also drops the request when loadCache skips it, for example because
					// that file is already loading.
					service.pendingFile = "";
				}
			}
		}
		else if ("com.zenlevan.AudioCacheSaver.broadcast.CANCELLED".equals(action))
		{
			String filename = intent.getStringExtra("com.zenlevan.extra.FILENAME");
			if (filename != null && filename.equals(service.savingFile))
			{
				service.broadcastCancelled(filename);
				service.saving = false;
				service.savingFile = "";
				//load pending file
				if (service.pendingFile != null && service.pendingFile.length() > 0)
				{
					service.loadCache(service.pendingFile);
					service.pendingFile = "";
				}
			}
		}
		else if ("com.zenlevan.AudioCacheSaver.broadcast.ERROR".equals(action))
		{
			String filename = intent.getStringExtra("com.zenlevan.extra.FILENAME");
			if (filename != null && filename.equals(service.savingFile))
			{
				service.broadcastFileError(filename);
				service.saving = false;
				service.savingFile = "";
				//load pending file
				if (service.pendingFile != null && service.pendingFile.length() > 0)
				{
					service.loadCache(service.pendingFile);
					service.pendingFile = "";
				}
			}
		}
	}
}
