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
	private static final String FOLDER = "Audio137131/playlist_598317_568430_137131";
	private static final String FILE = "track1.wav";

	@Test
	public void notificationSoundPointsAtTheCopiedFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AudioItem item = new AudioItem("Chime", "", "", "", FILE, "", TrackType.ASSET);
		Intent intent = new Intent(app, SetRingtoneService.class)
				.putExtra("com.zenlevan.SetRingtoneService.AUDIO_ITEM", item)
				.putExtra("com.zenlevan.SetRingtoneService.AUDIO_FOLDER", FOLDER)
				.putExtra("com.zenlevan.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_NOTIFICATION);
		Robolectric.buildIntentService(SetRingtoneService.class, intent).create().handleIntent();

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.zenlevan.SetRingtoneService.RINGTONE_SET", sent.get(sent.size() - 1).getAction());
		// The default notification sound is a Notifications row, no longer pending, whose file
		// holds the asset's bytes.
		Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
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
}
