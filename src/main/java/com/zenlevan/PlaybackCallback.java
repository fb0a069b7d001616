package com.zenlevan;

/**
 * Receives the result of a live stream's StreamStatsTask, on the UI thread. A failed lookup calls
 * onError(streamUri, code) and then onResult(TrackResult.empty()).
 */
interface PlaybackCallback {
	void onResult(TrackResult result);

	/**
	 * Codes: StreamStatsTask.ERROR_UNREACHABLE (-1), ERROR_TIMEOUT (-2), ERROR_MALFORMED (-3).
	 */
	void onError(String url, int code);
}
