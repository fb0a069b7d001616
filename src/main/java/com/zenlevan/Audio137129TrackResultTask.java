package com.zenlevan;

/**
 * Posted by Audio137129.postTrackInfo when a stream lookup has finished: replaces dialog 3 with
 * dialog 2 showing the item and its result.
 */
final class Audio137129TrackResultTask implements Runnable {

	final Audio137129 audio;

	final AudioItem item;

	final TrackResult result;

	Audio137129TrackResultTask(Audio137129 audio, AudioItem item, TrackResult result) {
		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.setTrackInfo(item, result);
		Audio137129.refreshTrackInfo(audio);
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
