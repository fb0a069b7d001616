package com.zenlevan;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Makes a track the default ringtone (type 1), notification sound (2) or alarm sound (4): copies
 * its file into the shared folder for that kind of sound (Ringtones, Notifications, Alarms),
 * registers the copy in MediaStore and sets it as the default. Broadcasts RINGTONE_SET, or ERROR
 * when any step fails.
 */
public class SetRingtoneService extends IntentService
{
	static final String EXTRA_AUDIO_ITEM = "com.zenlevan.SetRingtoneService.AUDIO_ITEM";
	static final String EXTRA_AUDIO_FOLDER = "com.zenlevan.SetRingtoneService.AUDIO_FOLDER";
	static final String EXTRA_RINGTONE_TYPE = "com.zenlevan.SetRingtoneService.RINGTONE_TYPE";

	public SetRingtoneService()
	{
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		int type = intent.getIntExtra(EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		String action = "com.zenlevan.SetRingtoneService.RINGTONE_SET";
		try
		{
			AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
			String folder = intent.getStringExtra(EXTRA_AUDIO_FOLDER);
			String directory = Environment.DIRECTORY_RINGTONES;
			String column = MediaStore.Audio.AudioColumns.IS_RINGTONE;
			if (type == RingtoneManager.TYPE_NOTIFICATION)
			{
				directory = Environment.DIRECTORY_NOTIFICATIONS;
				column = MediaStore.Audio.AudioColumns.IS_NOTIFICATION;
			}
			else if (type == RingtoneManager.TYPE_ALARM)
			{
				directory = Environment.DIRECTORY_ALARMS;
				column = MediaStore.Audio.AudioColumns.IS_ALARM;
			}
			String name = Uri.parse(item.getUri()).getLastPathSegment();
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
			values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
			values.put(MediaStore.Audio.AudioColumns.ARTIST, item.getArtist());
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			values.put(column, true);
			// MediaStore takes only an audio type: the name's, or the one a remote track's server sends.
			values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(name));
			// Opened before any row is inserted, so a source that can't be read leaves no row.
			InputStream in = open(item, folder, values);
			ContentResolver resolver = getContentResolver();
			Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				// Since Android 10 MediaStore owns the shared folders: the row comes first, hidden
				// while pending, and the copy is written through it.
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
				values.put(MediaStore.MediaColumns.IS_PENDING, 1);
				uri = resolver.insert(contentUri, values);
				copy(in, resolver.openOutputStream(uri));
				ContentValues done = new ContentValues();
				done.put(MediaStore.MediaColumns.IS_PENDING, 0);
				resolver.update(uri, done, null, null);
			}
			else
			{
				File dir = Environment.getExternalStoragePublicDirectory(directory);
				dir.mkdirs();
				File file = new File(dir, name);
				copy(in, new FileOutputStream(file));
				// An earlier copy at the same path is unregistered first, so the path has one row.
				resolver.delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
				values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				values.put(MediaStore.MediaColumns.SIZE, file.length());
				uri = resolver.insert(contentUri, values);
			}
			RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
		}
		catch (Exception e)
		{
			action = "com.zenlevan.SetRingtoneService.ERROR";
		}
		Intent result = new Intent(action);
		result.addCategory(Intent.CATEGORY_DEFAULT);
		result.putExtra(EXTRA_RINGTONE_TYPE, type);
		sendBroadcast(result);
	}

	/**
	 * Assets are read from the playlist's folder (as the screens do), anything else from its URL,
	 * whose audio type, when the server sends one, goes into values.
	 */
	private InputStream open(AudioItem item, String folder, ContentValues values) throws Exception
	{
		if (item.isAsset())
		{
			String path = folder != null && !"".equals(folder) ? folder + "/" + item.getUri() : item.getUri();
			return getAssets().open(path);
		}
		URLConnection connection = new URL(item.getUri()).openConnection();
		InputStream in = connection.getInputStream();
		String type = connection.getContentType();
		if (type != null && type.startsWith("audio/"))
		{
			values.put(MediaStore.MediaColumns.MIME_TYPE, type);
		}
		return in;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception
	{
		try
		{
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, count);
			}
		}
		finally
		{
			out.close();
			in.close();
		}
	}
}
