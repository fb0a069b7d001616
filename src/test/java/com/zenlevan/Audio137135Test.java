/*
 * Runs the Audio137135 screen through the same Host harness and shared helpers as Audio137134Test,
 * checking launch, seeking, the asset lookup, cancelling the lookup and expansion. It adds a
 * stream that cannot be reached: the failed URL is remembered, the dialog still shows the item's
 * title, and asking again for that URL shows dialog 2 without starting a new lookup.
 */
package com.zenlevan;

import static com.zenlevan.Audio137134Test.finish;
import static com.zenlevan.Audio137134Test.text;
import static com.zenlevan.Audio137134Test.trackInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Audio137135: the paths its own helpers carry out (PrimaryPlaybackConnection, SecondarySeekBarListener,
 * the Secondary* lookup callbacks, TrackLoadRunnable, SecondaryTaskCancelListener) and its manager.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio137135Test {
	private Host host;
	private Audio137135 a;

	@Before
	public void open() {
		host = new Host();
		// No controller is kept, as no test here stops or restarts the screen.
		a = Robolectric.buildActivity(Audio137135.class).setup().get();
		// Runs the services the screen started during setup and delivers their results.
		host.run();
	}

	@Test
	public void opensBuiltListAndPlaysFirstTrackThroughItsConnection() {
		assertEquals(2, a.getListAdapter().getCount());
		assertEquals(PlayerState.Playing, host.audio.getState());
		assertSame(a.playlist, host.audio.getPlaylist());
		assertEquals("track1.wav", host.audio.getCurrentItem().getUri());
		assertEquals(PlaylistStatus.UNKNOWN, Audio137135_PlaylistManager.readStatus(a));
	}

	@Test
	public void seeksThroughItsListener() {
		Audio137134Test.seek(a, host.audio);
	}

	@Test
	public void assetTrackInfoShowsDialogTwo() throws Exception {
		// Row 0 is the first asset track.
		trackInfo(a, 0);
		Dialog dialog = finish(a.trackInfoTask);
		assertTrue(a.showingTrackInfo);
		assertNull(a.pendingItem);
		assertEquals("Track One", text(a, dialog, R.id.title_text));
		assertEquals("A short tone.", text(a, dialog, R.id.description_text));
	}

	@Test
	public void unreachableStreamShowsItsTitleAndIsNotAskedAgain() throws Exception {
		// Port 0 lets the system pick a free port on loopback; closing the socket right away
		// leaves a port nothing listens on, so the lookup's connection fails.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		String uri = "http://127.0.0.1:" + closed.getLocalPort() + "/stream";
		closed.close();
		AudioItem radio = new AudioItem("Radio", "", "", "", uri, "", TrackType.STREAM);
		a.pendingItem = radio;
		a.showDialog(3);
		Dialog dialog = finish(a.trackInfoTask);
		// The exact URL that failed is recorded.
		assertEquals(uri, a.lastFailedUrl);
		assertEquals("Radio", text(a, dialog, R.id.title_text));
		// With no stream details the stream text is hidden rather than left empty.
		assertEquals(View.GONE, dialog.findViewById(R.id.shoutcast_text).getVisibility());
		// Removing the managed dialog makes the next showDialog build it again instead of
		// reshowing the cached one.
		a.removeDialog(2);
		// The first lookup cleared pendingItem, so it is set again.
		a.pendingItem = radio;
		a.showDialog(3);
		// A URL already known to fail starts no new task.
		assertNull(a.trackInfoTask);
		// Idling runs what the screen posted, which shows the info dialog directly.
		Host.idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(a.showingTrackInfo);
	}

	@Test
	public void cancellingDialogThreeClearsTheLookup() {
		// The lookup stays pending until dialog 3 is cancelled.
		ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
		// Row 1, the second asset track, whose lookup never runs under the swallowing executor.
		trackInfo(a, 1);
		TrackInfoTask<?, ?> task = a.trackInfoTask;
		Dialog progress = ShadowDialog.getLatestDialog();
		progress.cancel();
		Host.idle();
		assertTrue(task.isCancelled());
		assertNull(a.trackInfoTask);
		assertNull(a.pendingItem);
		assertFalse(progress.isShowing());
	}

	@Test
	public void expandingThroughTheManagerSwapsInAndSavesThePlaylist() {
		Playlist built = a.playlist;
		// Starts the manager's EXPAND; host.run executes it and delivers its broadcasts.
		a.expandPlaylist();
		host.run();
		assertNotSame(built, a.playlist);
		assertSame(a.playlist, host.audio.getPlaylist());
		assertEquals(0, a.playlist.getCurrentIndex());
		assertEquals(PlayerState.Playing, host.audio.getState());
		// With save-after-expanding the manager ends in SAVED.
		assertEquals(PlaylistStatus.SAVED, Audio137135_PlaylistManager.readStatus(a));
	}
}
