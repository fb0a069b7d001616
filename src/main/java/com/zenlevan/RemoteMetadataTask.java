package com.zenlevan;

import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads artist, album and year from the tags of a remote file, given its URL. The callback gets
 * a TrackInfo, or null when the file cannot be read.
 */
final class RemoteMetadataTask extends TrackInfoTask<String, TrackInfo> {
	private final TrackInfoCallback callback;

	RemoteMetadataTask(TrackInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	protected TrackInfo doInBackground(String... params) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(params[0], new HashMap<String, String>());
			return TrackInfo.read(retriever);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostExecute(TrackInfo trackInfo) {
		this.callback.onTrackInfo(trackInfo);
	}
}
