/*
 * Drives Audio137131 from a fresh start whose playlist mixes assets, a live stream and a podcast
 * feed, with local servers answering for the feed and the stream. It covers feed expansion and
 * refresh, playback from rows, buttons and the seek bar, and the cycling of repeat and shuffle
 * together with their saved preferences. It also covers share, track info for tagged assets and
 * for the stream, setting a notification sound, going to the current track and the about dialog.
 * Recreation is tested both after a lookup and while a lookup is still waiting. The static helpers
 * rows, text, trackInfo and tag are shared with Audio137133Test.
 */
package com.zenlevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.zenlevan.stubs.FeedServer;
import com.zenlevan.stubs.StreamServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Audio137131 started as its launcher icon starts it, with the stand-ins serving the feed
 * (port 47132) and the live stream (port 47131) its playlist names. The Host runs the services.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio137131Test {
	/**
	 * Package-visible so tag paths can be built from it.
	 */
	static final String FOLDER = "Audio137131/playlist_598317_568430_137131";
	/**
	 * The servers are started before the screen so its first expansion of the playlist can reach
	 * them.
	 */
	private FeedServer feed;
	private StreamServer stream;
	private Host host;
	/**
	 * Kept so tests can recreate the screen and read the new instance.
	 */
	private ActivityController<Audio137131> controller;
	private Audio137131 screen;

	@Before
	public void setUp() throws Exception {
		// The playlist names this port; its one item becomes the Episode One row when the feed is
		// expanded.
		feed = new FeedServer(47132);
		feed.addItem("Episode One", "http://127.0.0.1:47132/one.mp3", "The first episode.");
		// Serves the live stream on the port the playlist names, with an empty body.
		stream = new StreamServer(new byte[0], 47131);
		host = new Host();
		controller = Robolectric.buildActivity(Audio137131.class).setup();
		screen = controller.get();
		host.run();
	}

	@After
	public void tearDown() {
		// Stopping both servers frees their fixed ports for the next test.
		feed.stop();
		stream.stop();
		// Clears the file-descriptor transform and metadata that tag() registers.
		DataSource.reset();
	}

	/** The titles the list's rows show. */
	static List<String> rows(ListActivity screen) {
		// Only laid-out child views are read, so rows scrolled out of view are not listed; the
		// go-to test relies on this.
		List<String> titles = new ArrayList<>();
		ListView list = screen.getListView();
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_text)).getText().toString());
		}
		return titles;
	}

	static String text(Object owner, int id) {
		View view = owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((ListActivity) owner).findViewById(id);
		// A view that is not VISIBLE yields null, so tests can assert a hidden field as null.
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
	}

	/** Long-presses a row and picks the context menu entry with this title. */
	static void contextItem(ListActivity screen, int row, String title) {
		ListView list = screen.getListView();
		// Robolectric shows the context menu as an AlertDialog; entries are matched by title, and
		// an AssertionError names a title that is not found.
		list.showContextMenuForChild(list.getChildAt(row));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < menu.getListView().getCount(); i++) {
			if (title.equals(menu.getListView().getItemAtPosition(i).toString())) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(title);
	}

	/** Picks "Track info" for a row and waits for the lookup's track-info dialog. */
	static AlertDialog trackInfo(ListActivity screen, int row) throws InterruptedException {
		contextItem(screen, row, "Track info");
		// Polls for up to 20 seconds, every 20 ms, idling the main looper each time so the
		// lookup's posted result can show the dialog. The title check matters because the context
		// menu is itself an AlertDialog and stays the latest dialog until the result arrives.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			Host.idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog && "Track info".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		throw new AssertionError("no track info for row " + row);
	}

	/**
	 * Gives an asset tags for Robolectric's MediaMetadataRetriever. Assets are read from one
	 * package file at their own offsets, so the offset names the asset's data source.
	 */
	static void tag(Context context, String path, String artist, String album, String year) throws IOException {
		// Every descriptor maps to a key made from its offset, so the screen's retriever, opening
		// the same asset, reaches the same DataSource the metadata is filed under.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		try (AssetFileDescriptor afd = context.getAssets().openFd(path)) {
			// Built from the asset's own offset and length, so the transform above produces the
			// asset's key.
			DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
			ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
			ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, year);
		}
	}

	/** The options menu as the window builds it, with one item picked. */
	private Menu select(int itemId) {
		// The menu is created and prepared before the pick, as the window does it, so items exist
		// and carry their prepared state; it is returned for title checks.
		Menu menu = new MenuBuilder(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
		host.run();
		return menu;
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		host.run();
	}

	private String indicator(int id) {
		ImageView view = (ImageView) screen.findViewById(id);
		// Compares the indicator by the resource entry name of the drawable it was created from.
		return screen.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void freshStartListsTheExpandedPlaylistAndPlaysTheFirstTrack() {
		// Four rows: the feed row has been replaced by its single episode.
		assertEquals(Arrays.asList("Track One", "Track Two", "Live Stream", "Episode One"), rows(screen));
		assertEquals(PlayerState.Playing, host.audio.getState());
		assertEquals("track1.wav", host.audio.getCurrentItem().getUri());
		assertEquals("Track One|0:03", text(screen, R.id.track_title) + "|" + text(screen, R.id.time_total));
		// The play button is hidden while a track plays.
		assertEquals(View.GONE, screen.findViewById(R.id.play).getVisibility());
	}

	@Test
	public void tappingARowPlaysThatTrack() {
		ListView list = screen.getListView();
		// Row 3 is the episode taken from the feed.
		list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
		host.run();
		assertEquals("http://127.0.0.1:47132/one.mp3", host.audio.getCurrentItem().getUri());
		assertEquals(PlayerState.Playing, host.audio.getState());
		assertEquals("Episode One", text(screen, R.id.track_title));
	}

	@Test
	public void transportButtonsPauseResumeAndStep() {
		click(R.id.pause);
		assertEquals(PlayerState.Paused, host.audio.getState());
		assertEquals(View.GONE, screen.findViewById(R.id.pause).getVisibility());
		click(R.id.play);
		assertEquals(PlayerState.Playing, host.audio.getState());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
		click(R.id.next);
		assertEquals("Track Two", host.audio.getNowPlayingText());
		click(R.id.prev);
		assertEquals("Track One", host.audio.getNowPlayingText());
		assertEquals(PlayerState.Playing, host.audio.getState());
	}

	@Test
	public void draggingTheSeekBarSeeks() {
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
		// 2100 ms is shown as "0:02", so the seconds are cut down, not rounded up.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2100, true);
		Host.idle();
		assertEquals(2100, host.audio.getPosition());
		assertEquals("0:02", text(screen, R.id.time_current));
	}

	@Test
	public void shuffleAndRepeatIndicatorsCycleAndAreKept() {
		SharedPreferences prefs = screen.getSharedPreferences("com.zenlevan.AudioActivity", 0);
		List<String> seen = new ArrayList<>();
		// Each record joins the saved preference, the indicator drawable and the service's mode,
		// so all three must agree after every click.
		for (int i = 0; i < 3; i++) {
			click(R.id.indicator_repeat_box);
			seen.add(prefs.getString("REPEAT_MODE", null) + " " + indicator(R.id.indicator_repeat) + " " + host.audio.getRepeatMode());
		}
		for (int i = 0; i < 2; i++) {
			click(R.id.indicator_shuffle_box);
			seen.add(prefs.getString("PLAYLIST_MODE", null) + " " + indicator(R.id.indicator_shuffle) + " " + host.audio.getPlaylistMode());
		}
		// Repeat starts at OFF and cycles ONE_TRACK, ALL_TRACKS, OFF; shuffle starts SEQUENTIAL
		// and toggles to SHUFFLE and back.
		assertEquals(Arrays.asList("ONE_TRACK ic_indicator_repeat_one ONE_TRACK", "ALL_TRACKS ic_indicator_repeat_all ALL_TRACKS",
				"OFF ic_indicator_repeat_off OFF", "SHUFFLE ic_indicator_shuffle_on SHUFFLE",
				"SEQUENTIAL ic_indicator_shuffle_off SEQUENTIAL"), seen);
	}

	@Test
	public void shareItemSharesWhatIsPlaying() {
		select(R.id.share);
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("Listening to Track One", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void refreshExpandsTheFeedAgain() {
		// Added after start, so only a new fetch of the feed can list it.
		feed.addItem("Episode Two", "http://127.0.0.1:47132/two.mp3", "The second episode.");
		select(R.id.refresh);
		assertEquals(Arrays.asList("Track One", "Track Two", "Live Stream", "Episode One", "Episode Two"), rows(screen));
	}

	@Test
	public void trackInfoOfAnAssetShowsItsTags() throws Exception {
		tag(screen, FOLDER + "/track1.wav", "Artist", "Album", "1999");
		AlertDialog info = trackInfo(screen, 0);
		// The last field is null because the statistics view is hidden for an asset.
		assertEquals(Arrays.asList("Track One", "Artist", "Album", "1999", "A short tone.", null),
				Arrays.asList(text(info, R.id.title_text), text(info, R.id.artist_text), text(info, R.id.album_text),
						text(info, R.id.year_text), text(info, R.id.description_text), text(info, R.id.shoutcast_text)));
	}

	@Test
	public void trackInfoOfTheLiveStreamShowsItsListeners() throws Exception {
		// Five current listeners, four unique.
		stream.setListeners(5, 4);
		stream.setTitle("Band - Song");
		AlertDialog info = trackInfo(screen, 2);
		String nl = System.lineSeparator();
		assertEquals("Live Stream" + nl + nl + "Band - Song", text(info, R.id.title_text));
		// The test sets only the listener counts and the title; the 32 and 128 come from the
		// server unchanged.
		assertEquals("Stream is online" + nl + "Listeners: 5 (4 unique)" + nl + "Peak listeners: 5" + nl
				+ "Maximum listeners: 32" + nl + "Bitrate: 128 kbps", text(info, R.id.shoutcast_text));
	}

	@Test
	public void notificationSoundIsSetForAnAssetAndRefusedForTheLiveStream() throws Exception {
		// External storage is marked mounted before the sound is set.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		contextItem(screen, 0, "Set as notification sound");
		host.run();
		List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
		// The last broadcast announces that the sound was set.
		assertEquals("com.zenlevan.SetRingtoneService.RINGTONE_SET", sent.get(sent.size() - 1).getAction());
		// The default notification URI points to a media row whose file path holds the asset's
		// exact bytes.
		Uri sound = RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_NOTIFICATION);
		try (Cursor row = screen.getContentResolver().query(sound, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				InputStream asset = screen.getAssets().open(FOLDER + "/track1.wav")) {
			row.moveToFirst();
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(Paths.get(row.getString(0))));
		}

		contextItem(screen, 2, "Set as notification sound");
		// A live stream is refused with a toast, and no service is started for it.
		assertEquals("A live stream cannot be set as your notification sound.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(host.app).getNextStartedService());
	}

	@Test
	public void goToCurrentTrackBringsThePlayingRowIntoViewUntilStopped() {
		// A list one row high, scrolled to the last row while Track One plays.
		ListView list = screen.getListView();
		// One row high, so only one child view is laid out at a time.
		list.getLayoutParams().height = list.getChildAt(0).getHeight();
		list.setSelection(3);
		list.requestLayout();
		Host.idle();
		select(R.id.goto_current_track);
		// After going to the current track the single laid-out row is the playing one.
		assertEquals(Arrays.asList("Track One"), rows(screen));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// With playback stopped there is no current track to go to.
		select(R.id.stop);
		select(R.id.goto_current_track);
		assertEquals("No track is playing.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutItemShowsTheAboutDialog() {
		Menu menu = select(R.id.about);
		assertEquals("About", menu.findItem(R.id.about).getTitle().toString());
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals("About Zenlevan Audio", shadowOf(about).getTitle().toString());
	}

	@Test
	public void recreationKeepsTheTrackInfoAndTheList() throws Exception {
		// Track Two plays and its info is looked up, so the recreated screen must keep both.
		ListView list = screen.getListView();
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		host.run();
		tag(screen, FOLDER + "/track2.wav", "Other", "", "2001");
		trackInfo(screen, 1);
		controller.recreate();
		host.run();
		Audio137131 again = controller.get();
		// As Android does for a managed dialog that was showing: the new screen shows its own.
		ShadowDialog.getLatestDialog().dismiss();
		// Dialog 2 is the track-info dialog; the new screen fills it from what it kept across
		// recreation.
		again.showDialog(2);
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(again != screen && info.isShowing());
		assertEquals(Arrays.asList("Track Two", "Other", null, "2001"), Arrays.asList(text(info, R.id.title_text),
				text(info, R.id.artist_text), text(info, R.id.album_text), text(info, R.id.year_text)));
		assertEquals(Arrays.asList("Track One", "Track Two", "Live Stream", "Episode One"), rows(again));
		// The playing position survives recreation.
		assertEquals(1, again.playlist.getCurrentIndex());
		assertEquals("Track Two|Playing", text(again, R.id.track_title) + "|" + host.audio.getState());
	}

	@Test
	public void recreationDuringAnAssetLookupLooksItUpAgain() throws Exception {
		// The lookups wait until the test runs them.
		List<Runnable> lookups = new ArrayList<>();
		// Lookups are queued instead of run, so recreation happens while one is pending.
		ShadowPausedAsyncTask.overrideExecutor(lookups::add);
		tag(screen, FOLDER + "/track2.wav", "Other", "", "2001");
		contextItem(screen, 1, "Track info");
		controller.recreate();
		// As Android does for a managed dialog that was showing, before the playlist is loaded again.
		controller.get().showDialog(3);
		host.run();
		// Runs the newest queued lookup, the one the recreated screen started again.
		lookups.get(lookups.size() - 1).run();
		// Delivers the lookup's posted result, which replaces the waiting dialog with the track
		// info.
		Host.idle();
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals(Arrays.asList("Track Two", "Other", "2001"),
				Arrays.asList(text(info, R.id.title_text), text(info, R.id.artist_text), text(info, R.id.year_text)));
	}
}
