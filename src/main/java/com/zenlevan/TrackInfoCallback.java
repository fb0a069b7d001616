package com.zenlevan;

/**
 * Receives the tags of a file looked up by LocalMetadataTask or RemoteMetadataTask, on the UI
 * thread. The TrackInfo is null when the file could not be read.
 */
interface TrackInfoCallback {
	void onTrackInfo(TrackInfo trackInfo);
}
