package com.zenlevan;

/**
 * Listener the service sets on its first map: each status change goes out as a STATUS_CHANGE
 * broadcast.
 */
public class ServiceCacheListener implements CacheListener
{
	final AudioCacheService service;
	public ServiceCacheListener (AudioCacheService service)
	{
		this.service = service;
	}
	@Override
	public void onStatusChanged (String key, CacheState state)
	{
		service.broadcastStatus(key, state);
	}
}
