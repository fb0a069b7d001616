package com.zenlevan;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist kept as JSON in a file of the app's private storage, with the time it was saved.
 * load throws FileNotFoundException when there is no such file and IOException when it cannot be
 * read; a file that is no playlist JSON leaves the task FAILED instead. The playlist managers set
 * state to CANCELLED from another thread; a cancelled load keeps no playlist.
 */
public class PlaylistCache {

	/** Time of saving, in milliseconds since the epoch; read after load. */
	long timestamp;
	volatile TaskState state = TaskState.PENDING;
	private Playlist playlist;

	PlaylistCache() {
	}

	PlaylistCache(Playlist playlist) {
		this.playlist = playlist;
	}

	boolean isPending() {
		return state == TaskState.PENDING;
	}

	boolean isRunning() {
		return state == TaskState.RUNNING;
	}

	boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}

	boolean hasFailed() {
		return state == TaskState.FAILED;
	}

	void load(Context context, String filename) throws IOException {
		state = TaskState.RUNNING;
		InputStream in = context.openFileInput(filename);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1 && !isCancelled()) {
				bytes.write(buffer, 0, count);
			}
			if (isCancelled()) {
				return;
			}
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			timestamp = json.getLong("timestamp");
			playlist = fromJson(json);
			finish(TaskState.FINISHED);
		} catch (JSONException | IllegalArgumentException e) {
			e.printStackTrace();
			finish(TaskState.FAILED);
		} finally {
			in.close();
		}
	}

	void save(Context context, String filename) throws IOException {
		state = TaskState.RUNNING;
		timestamp = System.currentTimeMillis();
		byte[] bytes;
		try {
			bytes = toJson(playlist, timestamp).toString().getBytes("UTF-8");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		finish(TaskState.FINISHED);
	}

	/** @return the loaded playlist, or null if none was loaded. */
	Playlist getPlaylist(Context context) {
		return isCancelled() ? null : playlist;
	}

	/** A CANCELLED state set meanwhile is kept. */
	private synchronized void finish(TaskState end) {
		if (state != TaskState.CANCELLED) {
			state = end;
		}
	}

	static JSONObject toJson(Playlist playlist, long timestamp) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("timestamp", timestamp);
		json.put("id", playlist.getId());
		json.put("title", playlist.getTitle());
		json.put("folder", playlist.getFolder());
		json.put("owner", playlist.getOwner());
		json.put("source", playlist.getSource() != null ? playlist.getSource().name() : null);
		json.put("description", playlist.getDescription());
		json.put("imageUrl", playlist.getImageUrl());
		json.put("author", playlist.getAuthor());
		json.put("playlistMode", playlist.getPlaylistMode().name());
		json.put("repeatMode", playlist.getRepeatMode().name());
		json.put("currentIndex", playlist.getCurrentIndex());
		json.put("shuffleOrder", new JSONArray(playlist.getShuffleOrder()));
		JSONArray tracks = new JSONArray();
		for (AudioItem item : playlist.getTracks()) {
			JSONObject track = new JSONObject();
			track.put("title", item.getTitle());
			track.put("artist", item.getArtist());
			track.put("album", item.getAlbum());
			track.put("year", item.getYear());
			track.put("uri", item.getUri());
			track.put("description", item.getDescription());
			track.put("type", item.getTrackType().getName());
			tracks.put(track);
		}
		json.put("tracks", tracks);
		return json;
	}

	static Playlist fromJson(JSONObject json) throws JSONException {
		List<AudioItem> items = new ArrayList<AudioItem>();
		JSONArray tracks = json.getJSONArray("tracks");
		for (int i = 0; i < tracks.length(); i++) {
			JSONObject track = tracks.getJSONObject(i);
			items.add(new AudioItem(track.optString("title"), track.optString("artist"), track.optString("album"),
					track.optString("year"), track.getString("uri"), track.optString("description"),
					TrackType.fromName(track.getString("type"))));
		}
		String source = optString(json, "source");
		Playlist playlist = new Playlist(optString(json, "id"), optString(json, "title"), optString(json, "folder"),
				optString(json, "owner"), source != null ? PlaylistSource.valueOf(source) : null,
				optString(json, "description"), optString(json, "imageUrl"), optString(json, "author"), items);
		playlist.setPlaylistMode(PlaylistMode.valueOf(json.getString("playlistMode")));
		playlist.setRepeatMode(RepeatMode.valueOf(json.getString("repeatMode")));
		playlist.setCurrentIndex(json.optInt("currentIndex", -1));
		JSONArray order = json.optJSONArray("shuffleOrder");
		for (int i = 0; order != null && i < order.length(); i++) {
			playlist.getShuffleOrder().add(order.getInt(i));
		}
		return playlist;
	}

	/** @return the string, or null where the key is missing (JSON leaves out null values). */
	private static String optString(JSONObject json, String key) {
		return json.isNull(key) ? null : json.optString(key);
	}
}
