package com.zenlevan;

/**
 * Result of a CacheDeleteTask. It goes through the service's forwarding methods, which do nothing
 * once onDestroy has dropped the map.
 */
public class CacheDeleteCallback
{
	final AudioCacheService service;
	final String uri;
	final String filePath;
	public CacheDeleteCallback (AudioCacheService service, String uri, String filePath)
	{
		this.service = service;
		this.uri = uri;
		this.filePath = filePath;
	}
	/** A deleted file leaves the entry not downloaded and READY, as deleteCache does for a missing one. */
	void onDeleted (boolean deleted)
	{
		if (deleted)
		{
			service.setDownloaded(uri, false);
			service.setStatus(uri, CacheState.READY);
			service.broadcastDeleted(uri, filePath);
		}
		else
		{
			service.broadcastErrorMessage(uri, "Unable to delete " + filePath);
		}
	}
}
