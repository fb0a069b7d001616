package com.zenlevan;

/**
 * Listener set on each loaded map; like ServiceCacheListener it broadcasts every status change,
 * reaching the service through the loader receiver.
 */
public class LoaderCacheListener implements CacheListener
{
	final AudioCacheLoaderReceiver receiver;
	public LoaderCacheListener (AudioCacheLoaderReceiver receiver)
	{
		this.receiver = receiver;
	}
	@Override
	public void onStatusChanged (String key, CacheState state)
	{
		receiver.service.broadcastStatus(key, state);
	}
}
