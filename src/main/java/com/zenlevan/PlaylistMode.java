package com.zenlevan;

/** Order in which a playlist is walked: as listed, or by its shuffle order. */
public enum PlaylistMode {
	SEQUENTIAL,
	SHUFFLE
}
