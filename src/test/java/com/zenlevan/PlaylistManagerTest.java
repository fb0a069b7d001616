/*
 * Calls Audio137131_PlaylistManager's onHandleIntent directly on the test thread, through a
 * subclass that takes string arrays from the static arrays field and can deliver a CANCEL just as
 * a file is opened for writing. A local FeedServer serves the feed EXPAND reads; each outcome is
 * checked from the last broadcast's action and EXTRA_STATUS, and the shared current playlist is
 * set and read through the static setCurrentPlaylist and getCurrentPlaylist. Two tests use
 * Audio137130's and Audio137134's managers for a cancel that comes before EXPAND and for a file
 * that is no playlist.
 */
package com.zenlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;

import com.zenlevan.stubs.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Audio137131_PlaylistManager's LOAD, EXPAND (with a feed from the stand-in host) and SAVE; a CANCEL
 * and a failed load in its twins.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

	/**
	 * Action and broadcast names are this prefix plus "action." or "broadcast." and the name.
	 */
	private static final String PREFIX = "com.zenlevan.Audio137131.PlaylistManager.";
	/** The four arrays the EXPAND intent names by these ids 1..4. */
	static String[][] arrays;

	/** The manager, reading the test's arrays in place of the screen's resources. */
	public static class Manager extends Audio137131_PlaylistManager {
		/** A CANCEL arrives as the manager opens a file to write. */
		boolean cancelWhileWriting;

		/**
		 * The CANCEL goes through onStartCommand before super opens the file, so it lands in the
		 * middle of a save.
		 */
		@Override
		public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
			if (cancelWhileWriting) {
				onStartCommand(new Intent(ACTION_CANCEL), 0, 1);
			}
			return super.openFileOutput(name, mode);
		}

		/**
		 * Wraps the real resources so that the resource ids an intent names index into arrays
		 * instead.
		 */
		@Override
		public Resources getResources() {
			Resources res = super.getResources();
			return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
				@Override
				public String[] getStringArray(int id) {
					// Id 1 reads arrays[0]; an id outside 1..4 throws
					// ArrayIndexOutOfBoundsException.
					return arrays[id - 1];
				}
			};
		}
	}

	private FeedServer feeds;
	private Manager manager;

	@Before
	public void setUp() throws Exception {
		feeds = new FeedServer();
		manager = Robolectric.buildService(Manager.class).create().get();
		// The current playlist is static on the manager class, so each test begins with none.
		Audio137131_PlaylistManager.setCurrentPlaylist(null);
	}

	@After
	public void tearDown() {
		feeds.stop();
	}

	private Intent request(String action, String filename) {
		// Every request names its file in EXTRA_FILENAME.
		return new Intent(PREFIX + "action." + action).putExtra(Audio137131_PlaylistManager.EXTRA_FILENAME, filename);
	}

	private Intent expand(String feedUri) {
		// In order: file URIs, titles, descriptions and track types; the second entry is the feed,
		// of type "feed".
		arrays = new String[][] { { "a.mp3", feedUri }, { "Asset", "Feed" }, { "An asset", "A feed" }, { "asset", "feed" } };
		// EXPAND works on the current playlist, so one with folder F is set first.
		Audio137131_PlaylistManager.setCurrentPlaylist(new PlaylistBuilder(manager).setFolder("F").build());
		// The ids 1 to 4 select the four arrays above; SAVE_AFTER_EXPANDING makes the manager also
		// save the result to p.json.
		return request("EXPAND", "p.json").putExtra(Audio137131_PlaylistManager.EXTRA_FILES_RES_ID, 1)
				.putExtra(Audio137131_PlaylistManager.EXTRA_TITLES_RES_ID, 2)
				.putExtra(Audio137131_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 3)
				.putExtra(Audio137131_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 4)
				.putExtra(Audio137131_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, true);
	}

	private static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The newest broadcast; with none sent, get(-1) throws.
		return sent.get(sent.size() - 1);
	}

	private static void assertBroadcast(String name, String status) {
		Intent intent = lastBroadcast();
		assertEquals(PREFIX + "broadcast." + name, intent.getAction());
		// The status is null when the broadcast carries no EXTRA_STATUS.
		assertEquals(status, intent.getStringExtra(Audio137131_PlaylistManager.EXTRA_STATUS));
	}

	@Test
	public void loadingAMissingFileIsNotFound() {
		manager.onHandleIntent(request("LOAD", "missing.json"));
		assertBroadcast("PLAYLIST_NOT_LOADED", "NOT_FOUND");
	}

	@Test
	public void expandReadsTheFeedThenSaveAndLoadGiveItBack() {
		// The channel gives the playlist's description, author and image; each item becomes one
		// track.
		feeds.setChannel("Show", "About the show", "Host", "http://127.0.0.1/show.png");
		feeds.addItem("One", "http://127.0.0.1/one.mp3", "First");
		feeds.addItem("Two", "http://127.0.0.1/two.mp3", "Second");
		manager.onHandleIntent(expand(feeds.getFeedUri()));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// EXPANDED comes second to last and SAVED last, so the save follows the expansion.
		assertEquals(PREFIX + "broadcast.PLAYLIST_EXPANDED", sent.get(sent.size() - 2).getAction());
		assertBroadcast("PLAYLIST_SAVED", null);
		Playlist expanded = Audio137131_PlaylistManager.getCurrentPlaylist();
		// The asset from the arrays comes first, then the feed items in feed order; the feed entry
		// itself does not stay as a track.
		assertEquals("[a.mp3, http://127.0.0.1/one.mp3, http://127.0.0.1/two.mp3]", uris(expanded));
		assertEquals("Second", expanded.getItem(2).getDescription());
		assertEquals("About the show|Host|http://127.0.0.1/show.png|F",
				expanded.getDescription() + "|" + expanded.getAuthor() + "|" + expanded.getImageUrl() + "|" + expanded.getFolder());

		// Cleared so that the load must read p.json back from disk.
		Audio137131_PlaylistManager.setCurrentPlaylist(null);
		manager.onHandleIntent(request("LOAD", "p.json"));
		assertEquals(PREFIX + "broadcast.PLAYLIST_LOADED", lastBroadcast().getAction());
		Playlist loaded = Audio137131_PlaylistManager.getCurrentPlaylist();
		assertEquals(uris(expanded), uris(loaded));
		assertEquals("Two", loaded.getItem(2).getTitle());
	}

	@Test
	public void anOldFileIsStale() throws Exception {
		new PlaylistCache(PlaylistTest.playlist(1)).save(manager, "old.json");
		// Sleeping 10 ms makes the file older than the 5 ms allowed below.
		Thread.sleep(10);
		// EXTRA_MAX_AGE is a long, so the literal needs the L suffix.
		manager.onHandleIntent(request("LOAD", "old.json").putExtra(Audio137131_PlaylistManager.EXTRA_MAX_AGE, 5L));
		assertBroadcast("PLAYLIST_NOT_LOADED", "STALE");
	}

	@Test
	public void anUnreadableFeedIsAnExpandingError() {
		// Swapping the file name gives a feed URI that cannot be read.
		manager.onHandleIntent(expand(feeds.getFeedUri().replace("feed.xml", "gone.xml")));
		assertBroadcast("ERROR", "ERROR_EXPANDING");
	}

	@Test
	public void aSaveCancelledWhileWritingIsNotReportedSaved() {
		Audio137131_PlaylistManager.setCurrentPlaylist(PlaylistTest.playlist(1));
		// The CANCEL arrives while the manager opens p.json for writing.
		manager.cancelWhileWriting = true;
		manager.onHandleIntent(request("SAVE", "p.json"));
		// A save cancelled mid-write reports ERROR_SAVING, not PLAYLIST_SAVED.
		assertBroadcast("ERROR", "ERROR_SAVING");
	}

	@Test
	public void anExpandAfterACancelIsReportedCancelledOnce() {
		Audio137130_PlaylistManager other = Robolectric.buildService(Audio137130_PlaylistManager.class).create().get();
		Audio137130_PlaylistManager.setCurrentPlaylist(PlaylistTest.playlist(1));
		// The CANCEL is handled before any request runs.
		other.onStartCommand(new Intent(Audio137130_PlaylistManager.ACTION_CANCEL), 0, 1);
		int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		// The EXPAND that follows sends exactly one broadcast, counted against sent below.
		other.onHandleIntent(new Intent(Audio137130_PlaylistManager.ACTION_EXPAND));
		// Reset at once so the static playlist does not reach other tests.
		Audio137130_PlaylistManager.setCurrentPlaylist(null);
		assertEquals(sent + 1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		// The cancelled state appears both in the broadcast's status and in the manager's stored
		// status.
		assertEquals(Audio137130_PlaylistManager.BROADCAST_PLAYLIST_ERROR + "|CANCELLED_EXPANDING|CANCELLED_EXPANDING",
				lastBroadcast().getAction() + "|" + lastBroadcast().getStringExtra(Audio137130_PlaylistManager.EXTRA_STATUS)
						+ "|" + Audio137130_PlaylistManager.readStatus(other));
	}

	@Test
	public void aFileThatIsNoPlaylistIsALoadingError() throws Exception {
		Audio137134_PlaylistManager other = Robolectric.buildService(Audio137134_PlaylistManager.class).create().get();
		// Bytes that do not parse as a playlist file.
		try (OutputStream out = other.openFileOutput("bad.json", 0)) {
			out.write("no playlist".getBytes("UTF-8"));
		}
		other.onHandleIntent(new Intent("com.zenlevan.Audio137134.PlaylistManager.action.LOAD")
				.putExtra(Audio137131_PlaylistManager.EXTRA_FILENAME, "bad.json"));
		assertEquals("com.zenlevan.Audio137134.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED|ERROR_LOADING",
				lastBroadcast().getAction() + "|" + lastBroadcast().getStringExtra(Audio137131_PlaylistManager.EXTRA_STATUS));
		// After the failed load the manager no longer reports itself busy.
		assertFalse(Audio137134_PlaylistManager.isLoadingOrExpanding(other));
	}

	/**
	 * Joins the track URIs as "[a, b, c]", the same shape as a List's toString, so two lists
	 * compare as one string.
	 */
	private static String uris(Playlist playlist) {
		StringBuilder text = new StringBuilder();
		for (AudioItem item : playlist.getTracks()) {
			text.append(text.length() == 0 ? "" : ", ").append(item.getUri());
		}
		return "[" + text + "]";
	}
}
