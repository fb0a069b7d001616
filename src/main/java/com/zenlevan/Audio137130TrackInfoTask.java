/*
 * Shows the lookup result for an item: it removes dialog 3, stores the item and result with
 * setTrackInfo, refreshes the fields, sets showingTrackInfo and shows dialog 2.
 */
package com.zenlevan;

final class Audio137130TrackInfoTask implements Runnable {

	final Audio137130 audio;

	final AudioItem item;

	final TrackResult result;

	Audio137130TrackInfoTask(Audio137130 audio, AudioItem item, TrackResult result) {
		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.setTrackInfo(item, result);
		Audio137130.refreshTrackInfo(audio);
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
