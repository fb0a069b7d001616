package com.zenlevan;

/**
 * Status of a cache entry. Download and playback states share it; the names are broadcast in the
 * STATUS extra, so they must keep their spelling.
 */
public enum CacheState
{
	NONE, QUEUED, READY, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, PLAYING, STREAMING, STOPPED, PAUSED
}
