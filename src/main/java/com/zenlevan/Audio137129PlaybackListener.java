package com.zenlevan;

final class Audio137129PlaybackListener implements PlaybackCallback {
	final Audio137129 audio;
	final AudioItem item;

	Audio137129PlaybackListener(Audio137129 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onResult(TrackResult result) {
		// Forwards the result together with the item it was requested for.
		this.audio.postTrackInfo(this.item, result);
	}

	/**
	 * Only statuses -1 and -3 keep the URL in lastFailedUrl. Every other status is dropped.
	 */
	@Override
	public final void onError(String url, int statusCode) {
		switch (statusCode) {
			case StreamStatsTask.ERROR_UNREACHABLE:
			case StreamStatsTask.ERROR_MALFORMED: {
				audio.lastFailedUrl = url;
				break;
			}
		}
	}
}
