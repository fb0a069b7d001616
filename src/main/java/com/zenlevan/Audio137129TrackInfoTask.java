package com.zenlevan;

final class Audio137129TrackInfoTask implements Runnable {

	final Audio137129 audio;

	final AudioItem item;

	Audio137129TrackInfoTask(Audio137129 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	/**
	 * Shows dialog 2 with just the title and description. Other fields are blanked so earlier values
	 * do not show.
	 */
	@Override
	public final void run() {
		audio.removeDialog(3);
		Audio137129.clearPendingItem(audio);
		Audio137129.clearInfoTask(audio);
		audio.trackInfoTitle = item.getTitle();
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		Audio137129.refreshTrackInfo(audio);
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
