/*
 * Builds playlists of numbered asset tracks, walks the current index with moveToNext and
 * moveToPrevious under each repeat mode, and saves then reloads one through PlaylistCache. Each
 * test starts from a fresh playlist, and -1 is what a walk off either end gives when repeat is
 * off.
 */
package com.zenlevan;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Walking a playlist under each repeat mode and its shuffle order; its JSON round trip. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	/**
	 * Track i gets T<i>, t<i>.mp3 and D<i>, so the items differ from each other; every other
	 * argument is fixed.
	 */
	static Playlist playlist(int size) {
		List<AudioItem> items = new ArrayList<AudioItem>();
		for (int i = 0; i < size; i++) {
			items.add(new AudioItem("T" + i, "", "", "", "t" + i + ".mp3", "D" + i, TrackType.ASSET));
		}
		return new Playlist("F", null, "F", null, PlaylistSource.AUTOMATIC, null, null, null, items);
	}

	@Test
	public void offStopsAtTheEnds() {
		Playlist p = playlist(3);
		p.setCurrentIndex(1);
		p.moveToNext(AdvanceReason.COMPLETED);
		assertEquals(2, p.getCurrentIndex());
		// A MANUAL advance off the last track also gives -1, so without repeat the reason makes no
		// difference at the end.
		p.moveToNext(AdvanceReason.MANUAL);
		assertEquals(-1, p.getCurrentIndex());
		p.setCurrentIndex(0);
		p.moveToPrevious();
		assertEquals(-1, p.getCurrentIndex());
	}

	@Test
	public void oneTrackRepeatsOnlyACompletedTrack() {
		Playlist p = playlist(3);
		p.setRepeatMode(RepeatMode.ONE_TRACK);
		p.setCurrentIndex(1);
		p.moveToNext(AdvanceReason.COMPLETED);
		assertEquals(1, p.getCurrentIndex());
		// ONE_TRACK holds only COMPLETED advances: the manual one moves 1 to 2, and previous steps
		// back to 1.
		p.moveToNext(AdvanceReason.MANUAL);
		assertEquals(2, p.getCurrentIndex());
		p.moveToPrevious();
		assertEquals(1, p.getCurrentIndex());
	}

	@Test
	public void allTracksWraps() {
		Playlist p = playlist(3);
		p.setRepeatMode(RepeatMode.ALL_TRACKS);
		p.setCurrentIndex(2);
		// With three tracks, next from 2 wraps to 0, and previous from 0 wraps back to 2.
		p.moveToNext(AdvanceReason.COMPLETED);
		assertEquals(0, p.getCurrentIndex());
		p.moveToPrevious();
		assertEquals(2, p.getCurrentIndex());
	}

	@Test
	public void shuffleModeWalksTheShuffleOrder() {
		Playlist p = playlist(5);
		p.setPlaylistMode(PlaylistMode.SHUFFLE);
		p.setRepeatMode(RepeatMode.ALL_TRACKS);
		p.setCurrentIndex(3);
		p.shuffle();
		List<Integer> order = new ArrayList<Integer>(p.getShuffleOrder());
		// Shuffling puts the current track (3) first in the order.
		assertEquals(3, (int) order.get(0));
		for (int i = 1; i <= 5; i++) {
			p.moveToNext(AdvanceReason.MANUAL);
			// i % 5 makes the fifth step wrap to order[0]; previous from there wraps to order[4].
			assertEquals((int) order.get(i % 5), p.getCurrentIndex());
		}
		p.moveToPrevious();
		assertEquals((int) order.get(4), p.getCurrentIndex());
	}

	@Test
	public void jsonRoundTrip() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Playlist p = playlist(3);
		p.setPlaylistMode(PlaylistMode.SHUFFLE);
		p.setRepeatMode(RepeatMode.ONE_TRACK);
		p.setCurrentIndex(2);
		p.shuffle();
		PlaylistCache saved = new PlaylistCache(p);
		saved.save(context, "round.json");
		PlaylistCache loaded = new PlaylistCache();
		loaded.load(context, "round.json");
		Playlist q = loaded.getPlaylist(context);
		assertEquals(saved.timestamp, loaded.timestamp);
		// Comparing both playlists' toJson output checks every field toJson writes.
		assertEquals(PlaylistCache.toJson(p, 0).toString(), PlaylistCache.toJson(q, 0).toString());
	}
}
