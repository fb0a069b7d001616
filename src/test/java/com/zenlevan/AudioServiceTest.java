package com.zenlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * AudioService driven by the start intents the screens send. Robolectric's MediaPlayer is the
 * host: every data source it is given plays for one second and is prepared at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
	private static final String FOLDER = "Audio137131/playlist_598317_568430_137131";

	private AudioService service;
	private Playlist playlist;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// One track from the asset folder, one remote file.
		playlist = playlist(FOLDER, new AudioItem("One", "", "", "", "track1.wav", "", TrackType.ASSET),
				new AudioItem("Two", "", "", "", "http://localhost/two.mp3", "", TrackType.REMOTE));
		service = Robolectric.setupService(AudioService.class);
		service.setPlaylist(playlist);
	}

	private static Playlist playlist(String folder, AudioItem... tracks) {
		return new Playlist(folder, null, folder, null, PlaylistSource.AUTOMATIC, null, null, null, Arrays.asList(tracks));
	}

	/** Sends a start intent as the screens do, runs the player's callbacks and returns the broadcasts sent meanwhile. */
	private List<Intent> send(String action, int trackIndex) {
		int before = broadcasts().size();
		Intent intent = new Intent(action);
		if (trackIndex >= 0) {
			intent.putExtra("com.zenlevan.extra.TRACK_INDEX", trackIndex);
		}
		intent.putExtra("com.zenlevan.extra.PLAYER_TYPE", 0);
		service.onStartCommand(intent, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return since(before);
	}

	private static List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	private static List<Intent> since(int before) {
		return new ArrayList<>(broadcasts().subList(before, broadcasts().size()));
	}

	/** The STATE names of the STATE_CHANGED broadcasts, in order. */
	private static List<String> states(List<Intent> sent) {
		List<String> states = new ArrayList<>();
		for (Intent intent : sent) {
			if ("com.zenlevan.broadcast.STATE_CHANGED".equals(intent.getAction())) {
				assertTrue(intent.hasCategory(Intent.CATEGORY_DEFAULT));
				states.add(intent.getStringExtra("com.zenlevan.extra.STATE"));
			}
		}
		return states;
	}

	private static Intent find(List<Intent> sent, String action) {
		for (Intent intent : sent) {
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		throw new AssertionError("no " + action + " in " + sent);
	}

	@Test
	public void playPauseResumeStop() {
		List<Intent> sent = send(service.getPlayAction(), 0);
		assertEquals(Arrays.asList("Preparing", "Playing"), states(sent));
		find(sent, "com.zenlevan.broadcast.TRACK_CHANGED");
		assertEquals("One", find(sent, "com.zenlevan.broadcast.NOW_PLAYING_TEXT_CHANGED")
				.getStringExtra("com.zenlevan.extra.NOW_PLAYING_TEXT"));
		assertTrue(service.isPlaying());
		assertEquals(1000, service.getDuration());
		assertEquals(PlayerState.Playing, playlist.getPlayerState());

		assertEquals(Arrays.asList("Paused"), states(send(service.getPauseAction(), -1)));
		assertTrue(service.isPaused());
		// Play on the loaded track resumes it instead of preparing it again.
		assertEquals(Arrays.asList("Playing"), states(send(service.getPlayAction(), 0)));

		assertEquals(Arrays.asList("Stopped"), states(send(service.getStopAction(), -1)));
		assertTrue(service.isStopped());
		assertEquals(-1, service.getPosition());
		assertEquals(-1, service.getDuration());
	}

	@Test
	public void nextAndPreviousLoadTheNeighbourAndKeepPlaying() {
		send(service.getPlayAction(), 0);
		assertEquals(Arrays.asList("Preparing", "Playing"), states(send(service.getNextAction(), -1)));
		assertEquals("Two", service.getNowPlayingText());
		assertTrue(service.isStreaming());

		assertEquals(Arrays.asList("Preparing", "Playing"), states(send(service.getPreviousAction(), -1)));
		assertEquals(0, playlist.getCurrentIndex());
		assertEquals("One", service.getCurrentItem().getTitle());
	}

	@Test
	public void finishedTrackAdvancesByRepeatMode() {
		service.setRepeatMode(RepeatMode.ONE_TRACK);
		send(service.getPlayAction(), 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1, playlist.getCurrentIndex());
		assertTrue(service.isPlaying());

		// ALL_TRACKS wraps from the last track to the first.
		service.setRepeatMode(RepeatMode.ALL_TRACKS);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(0, playlist.getCurrentIndex());
		assertTrue(service.isPlaying());

		// OFF: nothing follows the last track, so the player stops.
		service.setRepeatMode(RepeatMode.OFF);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		int before = broadcasts().size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(Arrays.asList("Stopped"), states(since(before)));
		assertEquals(-1, playlist.getCurrentIndex());
	}

	@Test
	public void missingAssetEndsInError() {
		service.setPlaylist(playlist("no_such_folder", new AudioItem("Gone", "", "", "", "gone.wav", "", TrackType.ASSET)));
		List<Intent> sent = send(service.getPlayAction(), 0);
		// Stopped comes first, so the screens' Stopped handling does not clear the error text.
		assertEquals(Arrays.asList("Preparing", "Stopped"), states(sent));
		assertEquals(service.getString(R.string.unable_to_play_track, "Gone"),
				find(sent, "com.zenlevan.broadcast.ERROR").getStringExtra("com.zenlevan.extra.ERROR_MESSAGE"));
	}
}
