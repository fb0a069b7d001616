package com.zenlevan;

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
