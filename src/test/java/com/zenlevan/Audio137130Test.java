package com.zenlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.zenlevan.stubs.StreamServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Audio137130's own paths (its service and cache connections, seek listener, progress
 * updater, track-info callbacks and cache refresh task) on the Host's services.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio137130Test {
	private static final String FOLDER = "Audio137130/playlist_598317_568430_137130";
	private Host host;

	@Before
	public void setUp() {
		host = new Host();
		// Lookups and the refresh pass run inline; their results still come through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	private Audio137130 open() {
		Audio137130 a = Robolectric.buildActivity(Audio137130.class).setup().get();
		host.run();
		return a;
	}

	private void click(Audio137130 a, int id) {
		a.findViewById(id).performClick();
		host.run();
	}

	/** The options menu's stop. */
	private void stop(Audio137130 a) {
		a.onOptionsItemSelected(new ActionMenuItem(a, 0, R.id.stop, 0, 0, "stop"));
		host.run();
	}

	/** Chooses "track info" in the row's context menu and returns the dialog it ends in. */
	private static Dialog trackInfo(Audio137130 a, int row) {
		RoboMenuItem item = new RoboMenuItem(row);
		item.setGroupId(6);
		a.onContextItemSelected(item);
		Host.idle();
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void opensWithItsListAndPlaysTheFirstTrack() {
		Audio137130 a = open();
		assertEquals(2, a.getListAdapter().getCount());
		assertSame(a.playlist, host.audio.getPlaylist());
		assertEquals(PlayerState.Playing, host.audio.getState());
		assertEquals("Track One", host.audio.getCurrentItem().getTitle());
		assertEquals(View.VISIBLE, a.findViewById(R.id.pause).getVisibility());
	}

	@Test
	public void tappedRowPlays() {
		Audio137130 a = open();
		a.getListView().performItemClick(null, 1, 1);
		host.run();
		assertEquals("Track Two", host.audio.getCurrentItem().getTitle());
		assertEquals(PlayerState.Playing, host.audio.getState());
	}

	@Test
	public void transportControlsDriveTheService() {
		Audio137130 a = open();
		click(a, R.id.pause);
		assertEquals(PlayerState.Paused, host.audio.getState());
		assertEquals(View.VISIBLE, a.findViewById(R.id.play).getVisibility());
		click(a, R.id.play);
		assertEquals(PlayerState.Playing, host.audio.getState());
		click(a, R.id.next);
		assertEquals("Track Two", host.audio.getCurrentItem().getTitle());
		click(a, R.id.prev);
		assertEquals("Track One", host.audio.getCurrentItem().getTitle());
		stop(a);
		assertEquals(PlayerState.Stopped, host.audio.getState());
		assertEquals(View.VISIBLE, a.findViewById(R.id.play).getVisibility());
	}

	@Test
	public void draggedSeekBarSeeksAndThenTicksWithThePlayer() {
		Audio137130 a = open();
		SeekBar bar = (SeekBar) a.findViewById(R.id.seekbar);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1000, true);
		Host.idle();
		assertEquals(1000, host.audio.getPosition());
		assertEquals("0:01", ((TextView) a.findViewById(R.id.time_current)).getText().toString());
		// The next task is the progress updater's tick, about a second on.
		shadowOf(Looper.getMainLooper()).runToNextTask();
		assertTrue(bar.getProgress() > 1000 && bar.getProgress() <= host.audio.getPosition());
	}

	@Test
	public void assetTrackInfoShowsTitleAndDescription() {
		Dialog d = trackInfo(open(), 1);
		assertEquals("Track Two", text(d, R.id.title_text));
		assertEquals("A higher short tone.", text(d, R.id.description_text));
		assertEquals(View.GONE, d.findViewById(R.id.shoutcast_text).getVisibility());
	}

	/** The arrays hold only assets: the stream comes in as the service's playlist, which the screen takes over. */
	@Test
	public void streamTrackInfoShowsTheServersStatistics() throws Exception {
		StreamServer server = new StreamServer(new byte[0]);
		Dialog d;
		Audio137130 a;
		try {
			server.setListeners(3, 2);
			server.setTitle("Band - Song");
			AudioItem live = new AudioItem("Live", "", "", "", server.getStreamUri(), "On air.", TrackType.STREAM);
			host.audio.setPlaylist(new Playlist(FOLDER, null, FOLDER, null, PlaylistSource.AUTOMATIC, null, null, null, Arrays.asList(live)));
			a = Robolectric.buildActivity(Audio137130.class).setup().get();
			Host.idle();
			d = trackInfo(a, 0);
		} finally {
			server.stop();
		}
		String nl = System.getProperty("line.separator");
		assertEquals("Live" + nl + nl + "Band - Song", text(d, R.id.title_text));
		assertEquals(String.join(nl, a.getString(R.string.metadata_status_online),
				a.getString(R.string.metadata_current_listeners, 3, 2), a.getString(R.string.metadata_peak_listeners, 3),
				a.getString(R.string.metadata_max_listeners, 32), a.getString(R.string.metadata_bitrate, 128)),
				text(d, R.id.shoutcast_text));
	}

	@Test
	public void cacheRefreshStopsAStalePlayingMark() {
		ActivityController<Audio137130> c = Robolectric.buildActivity(Audio137130.class).setup();
		host.run();
		stop(c.get());
		host.cache.setStatus("track2.wav", CacheState.PLAYING);
		// Back to the screen: the service connection finishes and starts the refresh pass, which
		// uses the cache service kept from the first binding (at first open it is not bound yet).
		c.pause().stop().restart().resume();
		Host.idle();
		assertEquals(CacheState.STOPPED, host.cache.getStatus("track2.wav"));
	}
}
