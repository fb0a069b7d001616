package com.zenlevan;

import java.util.Locale;

/**
 * Kind of a track, named in lower case in the screens' AudioNNN_track_types arrays and in the
 * saved JSON: "asset" (a file in the playlist's asset folder), "remote" (an http(s) audio file),
 * "stream" (a live stream) and "feed" (a podcast RSS url, replaced by its items when the playlist
 * is expanded).
 */
public enum TrackType {
	ASSET,
	REMOTE,
	STREAM,
	FEED;

	/** valueOf throws IllegalArgumentException for a name that is none of the four. */
	static TrackType fromName(String name) {
		return valueOf(name.trim().toUpperCase(Locale.US));
	}

	String getName() {
		return name().toLowerCase(Locale.US);
	}

	boolean isLiveStream() {
		return this == STREAM;
	}
}
