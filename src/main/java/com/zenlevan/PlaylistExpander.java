package com.zenlevan;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the expanded playlist for a playlist manager: the given tracks, then the entries of the
 * resource arrays, where each feed entry is read over HTTP and replaced by its RSS items (title,
 * enclosure url and description; each a remote track). The channel's description, image and
 * author go to the playlist. The id is kept, and as it is the asset folder, so is the folder.
 * build() returns null when a feed cannot be read (FAILED) or the task was cancelled.
 */
public class PlaylistExpander {

	private static final int TIMEOUT = 15000;

	private final String id;
	private final String title;
	private String description;
	private String imageUrl;
	private String author;
	private final List<AudioItem> tracks = new ArrayList<AudioItem>();
	private final List<String[]> entries = new ArrayList<String[]>();
	private volatile TaskState state = TaskState.PENDING;
	private volatile HttpURLConnection connection;

	PlaylistExpander(String id, String title) {
		this.id = id;
		this.title = title;
	}

	PlaylistExpander withDescription(String description) {
		this.description = description;
		return this;
	}

	PlaylistExpander withImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	PlaylistExpander withAuthor(String author) {
		this.author = author;
		return this;
	}

	PlaylistExpander withTracks(List<AudioItem> tracks) {
		this.tracks.addAll(tracks);
		return this;
	}

	/** Four parallel arrays, as in the screens' resources; read by build(). */
	PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
		for (int i = 0; i < files.length; i++) {
			entries.add(new String[] { files[i], titles[i], descriptions[i], types[i] });
		}
		return this;
	}

	Playlist build() {
		state = TaskState.RUNNING;
		try {
			for (String[] entry : entries) {
				if (isCancelled()) {
					return null;
				}
				TrackType type = TrackType.fromName(entry[3]);
				if (type == TrackType.FEED) {
					readFeed(entry[0]);
				}
				else {
					tracks.add(new AudioItem(entry[1], "", "", "", entry[0], entry[2], type));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			finish(TaskState.FAILED);
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			finish(TaskState.FAILED);
			return null;
		}
		finish(TaskState.FINISHED);
		if (isCancelled()) {
			return null;
		}
		return new Playlist(id, title, id, null, null, description, imageUrl, author, tracks);
	}

	/** Stops the build; a feed being read is disconnected. */
	void cancel() {
		state = TaskState.CANCELLED;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}

	boolean isPending() {
		return state == TaskState.PENDING;
	}

	boolean isRunning() {
		return state == TaskState.RUNNING;
	}

	/** A CANCELLED state set meanwhile is kept. */
	private synchronized void finish(TaskState end) {
		if (state != TaskState.CANCELLED) {
			state = end;
		}
	}

	private void readFeed(String url) throws IOException, XmlPullParserException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		connection = c;
		try {
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
			}
			InputStream in = c.getInputStream();
			try {
				parseFeed(in);
			} finally {
				in.close();
			}
		} finally {
			connection = null;
			c.disconnect();
		}
	}

	/** RSS 2.0, with the itunes:author and itunes:image tags podcasts use. */
	private void parseFeed(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		boolean inItem = false;
		boolean inImage = false;
		String itemTitle = "";
		String itemUrl = null;
		String itemDescription = "";
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (isCancelled()) {
				return;
			}
			String name = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				if ("item".equals(name)) {
					inItem = true;
					itemTitle = "";
					itemUrl = null;
					itemDescription = "";
				}
				else if ("image".equals(name)) {
					// The parser reports itunes:image by its local name; its address is an attribute.
					String href = parser.getAttributeValue(null, "href");
					if (href == null) {
						inImage = true;
					}
					else if (!inItem) {
						imageUrl = href;
					}
				}
				else if (inItem && "title".equals(name)) {
					itemTitle = parser.nextText();
				}
				else if (inItem && "enclosure".equals(name)) {
					itemUrl = parser.getAttributeValue(null, "url");
				}
				else if (inItem && "description".equals(name)) {
					itemDescription = parser.nextText();
				}
				else if (!inItem && !inImage && "description".equals(name)) {
					description = parser.nextText();
				}
				else if (!inItem && inImage && "url".equals(name)) {
					imageUrl = parser.nextText();
				}
				else if (!inItem && "author".equals(name)) {
					author = parser.nextText();
				}
			}
			else if (event == XmlPullParser.END_TAG) {
				if ("item".equals(name)) {
					inItem = false;
					// An item without an enclosure has nothing to play.
					if (itemUrl != null) {
						tracks.add(new AudioItem(itemTitle, "", "", "", itemUrl, itemDescription, TrackType.REMOTE));
					}
				}
				else if ("image".equals(name)) {
					inImage = false;
				}
			}
		}
	}
}
