package com.zenlevan;

/** What the playlist does at its ends and when a track completes. */
public enum RepeatMode {
	OFF,
	ONE_TRACK,
	ALL_TRACKS
}
