/*
 * Runs Audio137133 under Robolectric with the Host's services and the helpers from
 * Audio137131Test. It checks that the screen lists its two assets and starts the first one, and
 * that the seek bar seeks. It also checks that asset track info shows tags and hides an empty
 * year, and that recreation keeps the track-info dialog's content, the list and the playing
 * position.
 */
package com.zenlevan;

import static com.zenlevan.Audio137131Test.rows;
import static com.zenlevan.Audio137131Test.tag;
import static com.zenlevan.Audio137131Test.text;
import static com.zenlevan.Audio137131Test.trackInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

/**
 * Audio137133 where its path differs from Audio137131's: a playlist built without the
 * manager and started by PlayerConnection, its own seek listener and track-info callback.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio137133Test {
	private static final String FOLDER = "Audio137133/playlist_598317_568430_137133";
	private Host host;
	private ActivityController<Audio137133> controller;
	private Audio137133 screen;

	@Before
	public void setUp() {
		host = new Host();
		controller = Robolectric.buildActivity(Audio137133.class).setup();
		screen = controller.get();
		// Lets binding and the start of the first track finish before each test.
		host.run();
	}

	@After
	public void tearDown() {
		// Clears the descriptor transform and metadata that tag() registers.
		DataSource.reset();
	}

	@Test
	public void freshStartListsThePlaylistAndPlaysTheFirstTrack() {
		assertEquals(Arrays.asList("Track One", "Track Two"), rows(screen));
		assertEquals(PlayerState.Playing, host.audio.getState());
		// Compared with isSamePlaylist, not by identity.
		assertTrue(screen.playlist.isSamePlaylist(host.audio.getPlaylist()));
		assertEquals("Track One", text(screen, R.id.track_title));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
	}

	@Test
	public void draggingTheSeekBarSeeks() {
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
		// fromUser true makes the call count as a drag to 1200 ms.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1200, true);
		Host.idle();
		assertEquals(1200, host.audio.getPosition());
		// 1200 ms shown as minutes and seconds.
		assertEquals("0:01", text(screen, R.id.time_current));
	}

	@Test
	public void trackInfoOfAnAssetShowsItsTags() throws Exception {
		// The year is empty, so its view is hidden and read as null below.
		tag(screen, FOLDER + "/track2.wav", "Artist", "Album", "");
		AlertDialog info = trackInfo(screen, 1);
		assertEquals(Arrays.asList("Track Two", "Artist", "Album", null, "A higher short tone."),
				Arrays.asList(text(info, R.id.title_text), text(info, R.id.artist_text), text(info, R.id.album_text),
						text(info, R.id.year_text), text(info, R.id.description_text)));
	}

	@Test
	public void recreationKeepsTheTrackInfoAndTheList() throws Exception {
		// Row 1 plays while row 0's info is looked up, so the kept dialog must show the looked-up
		// track, not the playing one.
		ListView list = screen.getListView();
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		host.run();
		tag(screen, FOLDER + "/track1.wav", "Other", "", "2001");
		trackInfo(screen, 0);
		controller.recreate();
		host.run();
		Audio137133 again = controller.get();
		// As Android does for a managed dialog that was showing: the new screen shows its own.
		ShadowDialog.getLatestDialog().dismiss();
		// Dialog 2 is the track-info dialog; the new screen fills it from what it kept.
		again.showDialog(2);
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(again != screen && info.isShowing());
		assertEquals(Arrays.asList("Track One", "Other", "2001"),
				Arrays.asList(text(info, R.id.title_text), text(info, R.id.artist_text), text(info, R.id.year_text)));
		assertEquals(Arrays.asList("Track One", "Track Two"), rows(again));
		// The playing position survives recreation.
		assertEquals(1, again.playlist.getCurrentIndex());
		assertEquals("Track Two|Playing", text(again, R.id.track_title) + "|" + host.audio.getState());
	}
}
