package com.zenlevan;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Ordered tracks with a current index (-1 for none), the modes that walk them, and the details a
 * playlist carries. The id is the asset folder the playlist was built for, so it survives
 * expanding and saving; two playlists with the same id are the same playlist.
 */
public class Playlist {

	private static final Random RANDOM = new Random();

	private final String id;
	private final String title;
	private final String folder;
	private final String owner;
	private final PlaylistSource source;
	private final String description;
	private final String imageUrl;
	private final String author;
	private final List<AudioItem> tracks;
	/** Track indices in shuffled order, made by shuffle(); empty until then. */
	private final List<Integer> shuffleOrder = new ArrayList<Integer>();
	private int currentIndex = -1;
	private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private PlayerState playerState = PlayerState.Stopped;

	Playlist(String id, String title, String folder, String owner, PlaylistSource source,
			String description, String imageUrl, String author, List<AudioItem> tracks) {
		this.id = id;
		this.title = title;
		this.folder = folder;
		this.owner = owner;
		this.source = source;
		this.description = description;
		this.imageUrl = imageUrl;
		this.author = author;
		this.tracks = new ArrayList<AudioItem>(tracks);
	}

	/**
	 * @return true when the types array lists a feed with a url, so the playlist must be expanded
	 * by its manager.
	 */
	static boolean isExpandable(Context context, int typesArrayRes, int filesArrayRes) {
		Resources res = context.getResources();
		String[] types = res.getStringArray(typesArrayRes);
		String[] files = res.getStringArray(filesArrayRes);
		for (int i = 0; i < types.length && i < files.length; i++) {
			if (TrackType.fromName(types[i]) == TrackType.FEED && files[i].length() > 0) {
				return true;
			}
		}
		return false;
	}

	/** Comparisons keep no state between calls, so there is nothing to check before one. */
	static void checkState() {
	}

	int size() {
		return tracks.size();
	}

	AudioItem getItem(int index) {
		return isValidIndex(index) ? tracks.get(index) : null;
	}

	boolean isValidIndex(int index) {
		return index >= 0 && index < tracks.size();
	}

	int getCurrentIndex() {
		return currentIndex;
	}

	void setCurrentIndex(int index) {
		currentIndex = isValidIndex(index) ? index : -1;
	}

	boolean isCurrentIndex(int index) {
		return index != -1 && index == currentIndex;
	}

	AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	/** @return index of the first track that is the same item, or -1. */
	int indexOf(AudioItem item) {
		for (int i = 0; i < tracks.size(); i++) {
			if (AudioItem.isSameItem(tracks.get(i), item)) {
				return i;
			}
		}
		return -1;
	}

	/** @return index of the first track with this uri, or -1. */
	int indexOfUri(String uri) {
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).getUri().equals(uri)) {
				return i;
			}
		}
		return -1;
	}

	String getUriAt(int index) {
		AudioItem item = getItem(index);
		return item != null ? item.getUri() : null;
	}

	/**
	 * Steps back in the walking order. Before the first track, ALL_TRACKS wraps to the last one;
	 * OFF and ONE_TRACK stop (no current track). With no current track it goes to the last one.
	 */
	void moveToPrevious() {
		step(-1);
	}

	/**
	 * Steps on in the walking order. A COMPLETED advance under ONE_TRACK keeps the same track.
	 * Past the last track, ALL_TRACKS wraps to the first one; OFF and ONE_TRACK stop (no current
	 * track). With no current track it goes to the first one.
	 */
	void moveToNext(AdvanceReason reason) {
		if (reason == AdvanceReason.COMPLETED && repeatMode == RepeatMode.ONE_TRACK && currentIndex != -1) {
			return;
		}
		step(1);
	}

	private void step(int direction) {
		int size = tracks.size();
		if (size == 0) {
			currentIndex = -1;
			return;
		}
		List<Integer> order = walkingOrder();
		int position;
		if (currentIndex == -1) {
			position = direction > 0 ? 0 : size - 1;
		}
		else {
			position = order.indexOf(currentIndex) + direction;
			if (position < 0 || position >= size) {
				if (repeatMode != RepeatMode.ALL_TRACKS) {
					currentIndex = -1;
					return;
				}
				position = (position + size) % size;
			}
		}
		currentIndex = order.get(position);
	}

	/** The shuffle order in SHUFFLE mode (made now if shuffle() has not made one), else 0..size-1. */
	private List<Integer> walkingOrder() {
		if (playlistMode == PlaylistMode.SHUFFLE) {
			if (shuffleOrder.size() != tracks.size()) {
				shuffle();
			}
			return shuffleOrder;
		}
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < tracks.size(); i++) {
			order.add(i);
		}
		return order;
	}

	/** Makes a new random order of the tracks, with the current track first. */
	void shuffle() {
		shuffleOrder.clear();
		for (int i = 0; i < tracks.size(); i++) {
			shuffleOrder.add(i);
		}
		Collections.shuffle(shuffleOrder, RANDOM);
		if (currentIndex != -1) {
			shuffleOrder.remove(Integer.valueOf(currentIndex));
			shuffleOrder.add(0, currentIndex);
		}
	}

	List<Integer> getShuffleOrder() {
		return shuffleOrder;
	}

	/** Null-safe: true when the other playlist has the same id. */
	boolean isSamePlaylist(Playlist other) {
		return other != null && (id == null ? other.id == null : id.equals(other.id));
	}

	/** True only for this very object. */
	boolean matches(Object other) {
		return this == other;
	}

	/** True when the other playlist lists the same uris in the same order. */
	boolean hasSameTracks(Playlist other) {
		if (other == null || other.size() != size()) {
			return false;
		}
		for (int i = 0; i < tracks.size(); i++) {
			if (!tracks.get(i).getUri().equals(other.tracks.get(i).getUri())) {
				return false;
			}
		}
		return true;
	}

	PlaylistMode getPlaylistMode() {
		return playlistMode;
	}

	void setPlaylistMode(PlaylistMode playlistMode) {
		this.playlistMode = playlistMode;
	}

	RepeatMode getRepeatMode() {
		return repeatMode;
	}

	void setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}

	PlayerState getPlayerState() {
		return playerState;
	}

	void setPlayerState(PlayerState playerState) {
		this.playerState = playerState;
	}

	String getFolder() {
		return folder;
	}

	String getId() {
		return id;
	}

	String getTitle() {
		return title;
	}

	String getDescription() {
		return description;
	}

	String getImageUrl() {
		return imageUrl;
	}

	String getAuthor() {
		return author;
	}

	String getOwner() {
		return owner;
	}

	PlaylistSource getSource() {
		return source;
	}

	/** @return a copy of the tracks in listed order. */
	List<AudioItem> getTracks() {
		return new ArrayList<AudioItem>(tracks);
	}
}
