package com.zenlevan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. The uri is its key (cache, lookups): for an asset it is the file name
 * within the playlist's folder, otherwise the http(s) url. Parcelable, as it travels in saved
 * state and to SetRingtoneService.
 */
public class AudioItem implements Parcelable {

	/** Shared item that stands for "no item". */
	private static final AudioItem EMPTY = new AudioItem("", "", "", "", "", "", TrackType.ASSET);

	private final String title;
	private final String artist;
	private final String album;
	private final String year;
	private final String uri;
	private final String description;
	private final TrackType trackType;

	AudioItem(String title, String artist, String album, String year, String uri, String description, TrackType trackType) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.uri = uri;
		this.description = description;
		this.trackType = trackType;
	}

	static AudioItem empty() {
		return EMPTY;
	}

	/** True for the same object, or for two items with the same uri, title and type. */
	static boolean isSameItem(AudioItem a, AudioItem b) {
		if (a == b) {
			return true;
		}
		return a != null && b != null && a.trackType == b.trackType
				&& equal(a.uri, b.uri) && equal(a.title, b.title);
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	String getTitle() {
		return title;
	}

	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	String getYear() {
		return year;
	}

	String getUri() {
		return uri;
	}

	String getDescription() {
		return description;
	}

	TrackType getTrackType() {
		return trackType;
	}

	boolean isAsset() {
		return trackType == TrackType.ASSET;
	}

	/** Remote audio files can be downloaded to the cache; assets and live streams cannot. */
	boolean isCacheable() {
		return trackType == TrackType.REMOTE;
	}

	/** A shared text names the uri unless it is an asset's file name, which means nothing elsewhere. */
	boolean shareWithUri() {
		return trackType != TrackType.ASSET;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(artist);
		out.writeString(album);
		out.writeString(year);
		out.writeString(uri);
		out.writeString(description);
		out.writeString(trackType.name());
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem(in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), TrackType.valueOf(in.readString()));
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};
}
