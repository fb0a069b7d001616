package com.zenlevan;

import android.media.MediaMetadataRetriever;

/**
 * Artist, album and year read from a file's tags. A tag the file lacks is null.
 */
final class TrackInfo {
	private final String artist;
	private final String album;
	private final String year;

	TrackInfo(String artist, String album, String year) {
		this.artist = artist;
		this.album = album;
		this.year = year;
	}

	/** The tags of the file the retriever was set to. */
	static TrackInfo read(MediaMetadataRetriever retriever) {
		return new TrackInfo(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
				retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM),
				retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR));
	}

	String getArtist() {
		return this.artist;
	}

	String getAlbum() {
		return this.album;
	}

	String getYear() {
		return this.year;
	}
}
