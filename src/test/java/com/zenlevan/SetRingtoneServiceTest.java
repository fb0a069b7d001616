/*
 * Starts SetRingtoneService on the test thread with an item, an asset folder and a sound type, and
 * reads the last action it broadcast. It then checks the default sound that RingtoneManager
 * reports against its media store row and the file behind that row. One test sets an asset as the
 * notification sound; the other tries a remote address that answers 404, then a working one, as
 * the alarm.
 */
package com.zenlevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenlevan.stubs.StreamServer;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SetRingtoneService started as Audio137131 starts it, with Robolectric's media store as the host. */
@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
	/**
	 * The asset test opens FOLDER/FILE from the app's assets to compare bytes, so that file must
	 * exist there.
	 */
	private static final String FOLDER = "Audio137131/playlist_598317_568430_137131";
	private static final String FILE = "track1.wav";

	private final Application app = RuntimeEnvironment.getApplication();

	/** Sets the item as the given kind of sound and returns the action broadcast in answer. */
	private String set(AudioItem item, int type) {
		Intent intent = new Intent(app, SetRingtoneService.class)
				.putExtra("com.zenlevan.SetRingtoneService.AUDIO_ITEM", item)
				.putExtra("com.zenlevan.SetRingtoneService.AUDIO_FOLDER", FOLDER)
				.putExtra("com.zenlevan.SetRingtoneService.RINGTONE_TYPE", type);
		// handleIntent runs the service's work synchronously, so its broadcasts are recorded by
		// the time this returns.
		Robolectric.buildIntentService(SetRingtoneService.class, intent).create().handleIntent();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Broadcasts accumulate for the whole test, so the last one answers this call; if none was
		// sent, get(-1) throws.
		return sent.get(sent.size() - 1).getAction();
	}

	@Test
	public void notificationSoundPointsAtTheCopiedFile() throws Exception {
		AudioItem item = new AudioItem("Chime", "", "", "", FILE, "", TrackType.ASSET);
		assertEquals("com.zenlevan.SetRingtoneService.RINGTONE_SET", set(item, RingtoneManager.TYPE_NOTIFICATION));
		// The default notification sound is a Notifications row, no longer pending, whose file
		// holds the asset's bytes.
		Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
		// The column order fixes the indexes 0, 1 and 2 read below.
		String[] columns = { MediaStore.MediaColumns.DATA, MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
				MediaStore.MediaColumns.IS_PENDING };
		try (Cursor row = app.getContentResolver().query(sound, columns, null, null, null);
				InputStream asset = app.getAssets().open(FOLDER + "/" + FILE)) {
			assertEquals(1, row.getCount());
			row.moveToFirst();
			assertTrue(row.getString(0).contains("/Notifications/"));
			assertEquals(1, row.getInt(1));
			assertEquals(0, row.getInt(2));
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(Paths.get(row.getString(0))));
		}
	}

	/** An address with no extension is typed by what its server sends; a source that can't be read leaves no row. */
	@Test
	public void alarmSoundFromAnExtensionlessAddressAndNoRowForAMissingSource() throws Exception {
		// A fixed ten-byte body, so the copied alarm file can be compared with it byte for byte.
		byte[] served = { 'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0 };
		StreamServer server = new StreamServer(served);
		try {
			String missing = server.getStreamUri().replace("/stream", "/missing.mp3");
			assertEquals("com.zenlevan.SetRingtoneService.ERROR", set(new AudioItem("Gone", "", "", "", missing, "", TrackType.REMOTE), RingtoneManager.TYPE_ALARM));
			try (Cursor rows = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
				// The table starts empty in this test, so zero rows means the failed attempt left
				// nothing behind.
				assertEquals(0, rows.getCount());
			}
			assertEquals("com.zenlevan.SetRingtoneService.RINGTONE_SET", set(new AudioItem("Episode", "", "", "", server.getStreamUri(), "", TrackType.REMOTE), RingtoneManager.TYPE_ALARM));
		} finally {
			// Stopped in finally so the port is released even when an assertion above fails.
			server.stop();
		}
		// The file is read after the server has stopped, so the check relies on the copy made on
		// disk during the set call.
		Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM);
		try (Cursor row = app.getContentResolver().query(sound, new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
			row.moveToFirst();
			assertArrayEquals(served, Files.readAllBytes(Paths.get(row.getString(0))));
		}
	}
}
