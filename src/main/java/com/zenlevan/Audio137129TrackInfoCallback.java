/*
 * Receives the track info looked up for an item and displays it. It removes dialog 3, fills the
 * activity's track-info fields from the item and the result, refreshes them, and shows dialog 2.
 */
package com.zenlevan;

final class Audio137129TrackInfoCallback implements TrackInfoCallback {
	final Audio137129 audio;
	final AudioItem item;

	Audio137129TrackInfoCallback(Audio137129 audio,AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		audio.removeDialog(3);
		Audio137129.clearPendingItem(audio);
		audio.trackInfoTitle = item.getTitle();
		// A null result still opens dialog 2, with artist, album and year left blank.
		if (trackInfo != null) {
			audio.trackInfoArtist = trackInfo.getArtist();
			audio.trackInfoAlbum = trackInfo.getAlbum();
			audio.trackInfoYear = trackInfo.getYear();
		} else {
			audio.trackInfoArtist = "";
			audio.trackInfoAlbum = "";
			audio.trackInfoYear = "";
		}
		// The shoutcast field is blanked whatever the result holds.
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		Audio137129.refreshTrackInfo(audio);
		audio.showingTrackInfo = true;
		Audio137129.clearInfoTask(audio);
		audio.showDialog(2);
	}
}
