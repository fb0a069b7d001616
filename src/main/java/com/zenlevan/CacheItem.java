package com.zenlevan;

/**
 * One cache entry. AudioCacheMap creates and changes entries under its lock; the fields are
 * volatile because the refresh tasks read them on background threads.
 */
public class CacheItem
{
	private static final CacheItem EMPTY = new CacheItem();

	volatile String path = "";
	volatile CacheState state = CacheState.NONE;
	volatile boolean downloaded;
	volatile int progress;

	/** Shared neutral item: not downloaded, NONE, path "", progress 0. Never changed. */
	public static CacheItem empty ()
	{
		return EMPTY;
	}
	public boolean isDownloaded ()
	{
		return downloaded;
	}
	public CacheState getState ()
	{
		return state;
	}
}
