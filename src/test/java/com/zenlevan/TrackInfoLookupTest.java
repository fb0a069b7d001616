/*
 * Runs the track-info tasks against a local stream server, a closed port and a temp file with
 * registered metadata, and records each callback in order. The looper is paused, so results posted
 * to the main thread arrive only when run idles it. Results and errors share one list, which lets
 * the tests check that an error comes before the empty result.
 */
package com.zenlevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.zenlevan.stubs.StreamServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The track-info lookups, their results on the main looper and the live stream's errors.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TrackInfoLookupTest {
	private final List<Object> calls = new ArrayList<>();
	private final PlaybackCallback listener = new PlaybackCallback() {
		@Override
		public void onResult(TrackResult result) {
			calls.add(result);
		}

		@Override
		public void onError(String url, int code) {
			calls.add(url + " " + code);
		}
	};

	/** Runs the task's background part on AsyncTask's own executor, then its onPostExecute. */
	@SafeVarargs
	private static <P> void run(TrackInfoTask<P, ?> task, P... params) throws Exception {
		task.execute(params);
		// Waits for the background part and throws TimeoutException after 30 seconds; without the
		// idle below, calls would still be empty.
		task.get(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sevenHtmlBecomesTrackResult() throws Exception {
		StreamServer server = new StreamServer(new byte[0]);
		try {
			server.setListeners(9, 6);
			// The peak keeps the highest current count, 9, while current and unique become 4 and
			// 3. The page then reads 4,1,9,50,3,96 plus the title, and the result reorders these
			// fields as checked below.
			server.setListeners(4, 3);
			server.setMaxListeners(50);
			server.setBitrate(96);
			server.setTitle("Band - Song, live, 1999");
			// The task is given the /stream address, not /7.html.
			run(new StreamStatsTask(listener), server.getStreamUri());
		} finally {
			server.stop();
		}
		assertEquals(1, calls.size());
		TrackResult result = (TrackResult) calls.get(0);
		assertEquals("Band - Song, live, 1999", result.getStreamTitle());
		// Status is 1 because the server is on air by default.
		assertEquals(1, result.getStatus());
		assertEquals(Arrays.asList(4, 3, 9, 50, 96), Arrays.asList(result.getCurrentListeners(),
				result.getUniqueListeners(), result.getPeakListeners(), result.getMaxListeners(), result.getBitrate()));
	}

	@Test
	public void unreachableServerIsMinusOneThenEmpty() throws Exception {
		// A port that was bound and then closed has no listener, so the connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		String uri = "http://127.0.0.1:" + closed.getLocalPort() + "/stream";
		closed.close();
		run(new StreamStatsTask(listener), uri);
		assertEquals(Arrays.asList(uri + " -1", TrackResult.empty()), calls);
	}

	@Test
	public void pageWithoutTheFieldsIsMinusThreeThenEmpty() throws Exception {
		StreamServer server = new StreamServer(new byte[0]);
		String uri = server.getStreamUri();
		try {
			// A readable page without the seven comma-separated fields gives -3.
			server.setShoutcast(false);
			run(new StreamStatsTask(listener), uri);
		} finally {
			server.stop();
		}
		assertEquals(Arrays.asList(uri + " -3", TrackResult.empty()), calls);
	}

	@Test
	public void assetTagsGiveArtistAlbumAndYear() throws Exception {
		File file = File.createTempFile("track", ".mp3");
		try (OutputStream out = new FileOutputStream(file)) {
			// The bytes don't matter, because the shadow retriever answers from the metadata
			// registered for this source.
			out.write(new byte[64]);
		}
		AssetFileDescriptor afd = new AssetFileDescriptor(
				ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
		// The shadow returns metadata only for an equal data source, so this descriptor, offset 0
		// and full length must match what the task gives the retriever.
		DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), 0, file.length());
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
		final TrackInfo[] info = new TrackInfo[1];
		// A one-element array lets the lambda store its result, and run idles the looper before
		// returning, so info[0] is set before the assert.
		run(new LocalMetadataTask(trackInfo -> info[0] = trackInfo), afd);
		assertEquals(Arrays.asList("Artist", "Album", "1999"),
				Arrays.asList(info[0].getArtist(), info[0].getAlbum(), info[0].getYear()));
	}
}
