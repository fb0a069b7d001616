package com.zenlevan;

/** Where a playlist came from. */
public enum PlaylistSource {
	AUTOMATIC
}
