package com.zenlevan;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Downloads one uri per start intent (no action) on the worker thread. The body goes to TO_PATH
 * plus ".part" and is renamed to TO_PATH only when complete, so a final file is always whole.
 * Each request ends in one DOWNLOADED, CANCELLED or ERROR broadcast; DOWNLOADING goes out when
 * the transfer starts.
 */
public class FileDownloader extends IntentService
{
	/** The uri being fetched, and whether a CANCEL for it has arrived. */
	private volatile String downloadingUri;
	private volatile boolean cancelled;

	public FileDownloader ()
	{
		super("FileDownloader");
	}
	private void broadcast (String action, String uri, String path, boolean autoplay, String message)
	{
		Intent intent = new Intent("com.zenlevan.FileDownloader.broadcast." + action);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.zenlevan.extra.FROM_URI", uri);
		intent.putExtra("com.zenlevan.extra.TO_PATH", path);
		intent.putExtra("com.zenlevan.extra.AUTOPLAY", autoplay);
		intent.putExtra("com.zenlevan.extra.ERROR_MESSAGE", message);
		sendBroadcast(intent);
	}
	@Override
	protected void onHandleIntent (Intent intent)
	{
		// A queued CANCEL was already handled in onStartCommand.
		if (intent == null || intent.getAction() != null)
		{
			return;
		}
		String fromUri = intent.getStringExtra("com.zenlevan.extra.FROM_URI");
		String toPath = intent.getStringExtra("com.zenlevan.extra.TO_PATH");
		String accept = intent.getStringExtra("com.zenlevan.extra.ACCEPT_HEADER");
		boolean autoplay = intent.getBooleanExtra("com.zenlevan.extra.AUTOPLAY", false);
		ArrayList<String> unacceptable = intent.getStringArrayListExtra("com.zenlevan.extra.UNACCEPTABLE_MIME_TYPES");
		downloadingUri = fromUri;
		cancelled = false;
		File temp = new File(toPath + ".part");
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection)new URL(fromUri).openConnection();
			if (accept != null)
			{
				connection.setRequestProperty("Accept", accept);
			}
			// The type without parameters such as "; charset=utf-8".
			String type = connection.getContentType();
			type = type != null ? type.split(";")[0].trim().toLowerCase(Locale.US) : "";
			if (unacceptable != null && unacceptable.contains(type))
			{
				broadcast("ERROR", fromUri, toPath, autoplay, "Unacceptable content type " + type);
				return;
			}
			InputStream in = connection.getInputStream();
			broadcast("DOWNLOADING", fromUri, toPath, autoplay, null);
			OutputStream out = new FileOutputStream(temp);
			try
			{
				byte[] buffer = new byte[8192];
				int count;
				while (!cancelled && (count = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, count);
				}
			}
			finally
			{
				out.close();
				in.close();
			}
			if (cancelled)
			{
				temp.delete();
				broadcast("CANCELLED", fromUri, toPath, autoplay, null);
			}
			else if (temp.renameTo(new File(toPath)))
			{
				broadcast("DOWNLOADED", fromUri, toPath, autoplay, null);
			}
			else
			{
				temp.delete();
				broadcast("ERROR", fromUri, toPath, autoplay, "Unable to rename " + temp.getPath());
			}
		}
		catch (IOException e)
		{
			temp.delete();
			broadcast("ERROR", fromUri, toPath, autoplay, e.toString());
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
			downloadingUri = null;
		}
	}
	/**
	 * Runs on the main thread before the intent is queued, so a CANCEL reaches the download already
	 * running. No stopSelf here: that would drop the downloads still queued.
	 */
	@Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{
		if (intent != null && "com.zenlevan.FileDownloader.action.CANCEL".equals(intent.getAction()))
		{
			String uri = intent.getStringExtra("com.zenlevan.extra.FROM_URI");
			if (uri != null && uri.equals(downloadingUri))
			{
				cancelled = true;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
