/*
 * Runs the Audio137134 screen under Robolectric with a Host that connects the real AudioService
 * and AudioCacheService and runs every service the screen starts. Each test builds the activity
 * anew in open(), lets Host.run() deliver the queued start intents, then follows one path: the
 * list and playback on launch, seeking, the track-info lookup for an asset row or a stream,
 * cancelling that lookup, a cache resync on reconnect, and expanding the playlist. Audio137135Test
 * reuses the static helpers text, trackInfo, finish and seek, so their order of waiting and idling
 * serves both screens.
 */
package com.zenlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlevan.stubs.StreamServer;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Audio137134: the paths its own helpers carry out (PrimaryServiceConnection, CacheSyncTask,
 * PrimarySeekBarListener, the Primary* lookup callbacks and runnables, CancelTaskListener) and its manager.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio137134Test {
	private Host host;
	/**
	 * Kept so a test can stop and restart the same activity and see it reconnect.
	 */
	private ActivityController<Audio137134> controller;
	private Audio137134 a;

	@Before
	public void open() {
		// The Host must exist before setup(): its constructor registers the bindings, so the binds
		// the activity makes while being created connect to these service instances.
		host = new Host();
		controller = Robolectric.buildActivity(Audio137134.class).setup();
		a = controller.get();
		// Delivers the start intents queued during setup, so playback of the first track reaches
		// the AudioService before any test looks.
		host.run();
	}

	static String text(Activity activity, Dialog dialog, int id) {
		// With a dialog the view is looked up there, else in the activity; an id found in neither
		// gives null and getText throws NullPointerException.
		TextView view = dialog != null ? dialog.findViewById(id) : activity.findViewById(id);
		return view.getText().toString();
	}

	/** Chooses "Track info" in the context menu of the row. */
	static void trackInfo(Activity activity, int row) {
		// The row travels as the item id; no menu is opened and no ContextMenuInfo is attached, so
		// only the id and the group reach the screen.
		RoboMenuItem item = new RoboMenuItem(row);
		item.setGroupId(6);
		activity.onContextItemSelected(item);
	}

	/** Waits for the lookup task, then runs its result and the runnables it posts. */
	static Dialog finish(TrackInfoTask<?, ?> task) throws Exception {
		// Blocks until the background work has finished; the 30 s limit makes a hung lookup fail
		// with TimeoutException instead of stalling the run.
		task.get(30, TimeUnit.SECONDS);
		// Idled twice so that the result handed back from the worker thread, and whatever it posts
		// to the main looper, have both run before the dialog is read.
		Host.idle();
		Host.idle();
		return ShadowDialog.getLatestDialog();
	}

	/** The user drags the seek bar to 2 s: the playing service seeks and the time follows. */
	static void seek(Activity activity, AudioService audio) {
		SeekBar bar = activity.findViewById(R.id.seekbar);
		// Calls the listener directly with fromUser true; 2000 ms lies inside the 3000 ms every
		// track lasts under Host.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2000, true);
		Host.idle();
		assertEquals(2000, audio.getPosition());
		// 2000 ms is shown as minutes and two-digit seconds, 0:02.
		assertEquals("0:02", text(activity, null, R.id.time_current));
	}

	@Test
	public void opensBuiltListAndPlaysFirstTrackThroughItsConnection() {
		assertEquals(2, a.getListAdapter().getCount());
		assertEquals(PlayerState.Playing, host.audio.getState());
		// The service holds the very Playlist object the screen built.
		assertSame(a.playlist, host.audio.getPlaylist());
		assertEquals("track1.wav", host.audio.getCurrentItem().getUri());
		assertTrue(a.seekBar.isEnabled());
		// Asset-only arrays: the list is built without the manager.
		assertEquals(PlaylistStatus.UNKNOWN, Audio137134_PlaylistManager.readStatus(a));
	}

	@Test
	public void seeksThroughItsListener() {
		seek(a, host.audio);
	}

	@Test
	public void assetTrackInfoShowsDialogTwo() throws Exception {
		// Row 1 is the second asset track.
		trackInfo(a, 1);
		Dialog dialog = finish(a.trackInfoTask);
		assertTrue(a.showingTrackInfo);
		// Once the dialog is up, the item that was looked up is no longer pending.
		assertNull(a.pendingItem);
		assertEquals("Track Two", text(a, dialog, R.id.title_text));
		assertEquals("A higher short tone.", text(a, dialog, R.id.description_text));
	}

	@Test
	public void streamTrackInfoShowsListenersInDialogTwo() throws Exception {
		// An empty body is enough: only the listener counts and the title are read from this
		// server.
		StreamServer server = new StreamServer(new byte[0]);
		Dialog dialog;
		try {
			server.setListeners(7, 5);
			server.setTitle("Live Song");
			// Setting pendingItem before showDialog(3) lets the lookup run against the local
			// stream without a list row.
			a.pendingItem = new AudioItem("Radio", "", "", "", server.getStreamUri(), "", TrackType.STREAM);
			a.showDialog(3);
			dialog = finish(a.trackInfoTask);
		} finally {
			// Stopped in finally so the port is freed even when the lookup throws.
			server.stop();
		}
		// The title joins the item's title and the stream's title with two platform line
		// separators, e.g. "Radio", blank line, "Live Song".
		String n = System.getProperty("line.separator");
		assertEquals("Radio" + n + n + "Live Song", text(a, dialog, R.id.title_text));
		assertTrue(text(a, dialog, R.id.shoutcast_text).startsWith("Stream is online" + n + "Listeners: 7 (5 unique)"));
	}

	@Test
	public void cancellingDialogThreeClearsTheLookup() {
		// The lookup stays pending until dialog 3 is cancelled.
		ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
		trackInfo(a, 0);
		TrackInfoTask<?, ?> task = a.trackInfoTask;
		Dialog progress = ShadowDialog.getLatestDialog();
		// Cancelling the progress dialog must also cancel the pending task and clear both fields
		// below.
		progress.cancel();
		Host.idle();
		assertTrue(task.isCancelled());
		assertNull(a.trackInfoTask);
		assertNull(a.pendingItem);
		assertFalse(progress.isShowing());
		assertFalse(a.showingTrackInfo);
	}

	@Test
	public void reconnectStopsAStalePlayingMarkOfAnotherTrack() {
		// track2 is marked PLAYING while track1 is the one actually playing.
		host.cache.setStatus("track2.wav", CacheState.PLAYING);
		// The sync runs at once, inside the connection.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Host turns off onServiceDisconnected on unbind, so this stop and restart shows only the
		// fresh connection.
		controller.stop().restart();
		host.run();
		// The stale mark on the other track is turned into STOPPED, while the real current track
		// keeps PLAYING.
		assertEquals(CacheState.STOPPED, host.cache.getStatus("track2.wav"));
		assertEquals(CacheState.PLAYING, host.cache.getStatus("track1.wav"));
	}

	@Test
	public void expandingThroughTheManagerSwapsInAndSavesThePlaylist() {
		// Kept to prove expansion installs a new Playlist object instead of changing this one.
		Playlist built = a.playlist;
		a.expandPlaylist();
		// The manager's request is run by Host on this thread, then its broadcasts are delivered.
		host.run();
		assertNotSame(built, a.playlist);
		assertSame(a.playlist, host.audio.getPlaylist());
		// The new list starts again at its first track and the service plays it.
		assertEquals(0, a.playlist.getCurrentIndex());
		assertEquals(2, a.getListAdapter().getCount());
		assertEquals(PlayerState.Playing, host.audio.getState());
		assertEquals(PlaylistStatus.SAVED, Audio137134_PlaylistManager.readStatus(a));
	}
}
