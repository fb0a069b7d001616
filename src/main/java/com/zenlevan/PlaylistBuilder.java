package com.zenlevan;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist from a screen's resource arrays (files, titles, descriptions, types) and its
 * asset folder. The folder is also the playlist's id. Entries are taken as listed; a feed entry is
 * only turned into tracks when a playlist manager expands the playlist (PlaylistExpander).
 */
public class PlaylistBuilder {

	private final Context context;
	private final List<AudioItem> tracks = new ArrayList<AudioItem>();
	private String folder;
	private String owner;
	private PlaylistSource source;
	private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;

	PlaylistBuilder(Context context) {
		this.context = context;
	}

	PlaylistBuilder setFolder(String folder) {
		this.folder = folder;
		return this;
	}

	PlaylistBuilder addTracks(Context context, int filesRes, int titlesRes, int descriptionsRes, int typesRes) {
		Resources res = context.getResources();
		tracks.addAll(toItems(res.getStringArray(filesRes), res.getStringArray(titlesRes),
				res.getStringArray(descriptionsRes), res.getStringArray(typesRes)));
		return this;
	}

	PlaylistBuilder setSource(PlaylistSource source) {
		this.source = source;
		return this;
	}

	PlaylistBuilder setPlaylistMode(PlaylistMode playlistMode) {
		this.playlistMode = playlistMode;
		return this;
	}

	PlaylistBuilder setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
		return this;
	}

	PlaylistBuilder setOwner(String owner) {
		this.owner = owner;
		return this;
	}

	/** @return the playlist, or null without a context to build for. */
	Playlist build() {
		if (context == null) {
			return null;
		}
		Playlist playlist = new Playlist(folder, null, folder, owner, source, null, null, null, tracks);
		playlist.setPlaylistMode(playlistMode);
		playlist.setRepeatMode(repeatMode);
		return playlist;
	}

	/** One item per entry of the four parallel arrays; artist, album and year stay empty. */
	static List<AudioItem> toItems(String[] files, String[] titles, String[] descriptions, String[] types) {
		List<AudioItem> items = new ArrayList<AudioItem>();
		for (int i = 0; i < files.length; i++) {
			items.add(new AudioItem(titles[i], "", "", "", files[i], descriptions[i], TrackType.fromName(types[i])));
		}
		return items;
	}
}
