package com.zenlevan;

/**
 * Access to cache entries keyed by the item's uri. AudioCacheMap holds the entries and
 * AudioCacheService forwards each call to its current map.
 */
public interface ItemFetcher
{
	/** The entry for key, or CacheItem.empty() when there is none. */
	CacheItem getItem (String key);
	/** Absolute folder for the cached audio files. */
	String getCacheFolder ();
	/** One listener for status changes; null detaches it. */
	void setListener (CacheListener listener);
	/** Saved playback position of the item. */
	void setProgress (String key, int value);
	void setProgress (String key, int value, CacheState state);
	/** Creates the entry when it is absent. */
	void setStatus (String key, CacheState value);
	void setPath (String key, String value);
	void setDownloaded (String key, boolean value);
	boolean contains (String key);
	/** True when the entry exists and has a final path. */
	boolean isCached (String key);
	/** NONE for an unknown key. */
	CacheState getStatus (String key);
	/** "" for an unknown key, never null. */
	String getFinalPath (String key);
	/** Where the download is written until it is complete. */
	String getTempPath (String key);
	/** A new file name in the cache folder for key; the file itself is not created. */
	String createPath (String key);
}
