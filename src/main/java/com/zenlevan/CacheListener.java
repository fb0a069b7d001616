package com.zenlevan;

/**
 * Told by the cache map whenever an entry's status changes. May be called on any thread.
 */
public interface CacheListener
{
	void onStatusChanged (String key, CacheState state);
}
