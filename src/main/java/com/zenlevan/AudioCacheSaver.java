package com.zenlevan;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map to the app-private file FILENAME and answers each request with one
 * SAVED or ERROR broadcast carrying that FILENAME. The map goes to FILENAME plus ".tmp" first and
 * is renamed over FILENAME when complete, so a load running at the same time reads a whole file.
 */
public class AudioCacheSaver extends IntentService
{
	public AudioCacheSaver ()
	{
		super("AudioCacheSaver");
	}
	@Override
	protected void onHandleIntent (Intent intent)
	{
		String filename = intent.getStringExtra("com.zenlevan.extra.FILENAME");
		AudioCacheMap cache = (AudioCacheMap)intent.getParcelableExtra("com.zenlevan.extra.AUDIO_CACHE");
		String result = "ERROR";
		if (cache != null && filename != null && filename.length() > 0)
		{
			try
			{
				DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename + ".tmp", MODE_PRIVATE)));
				try
				{
					cache.write(out);
				}
				finally
				{
					out.close();
				}
				if (getFileStreamPath(filename + ".tmp").renameTo(getFileStreamPath(filename)))
				{
					result = "SAVED";
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		Intent reply = new Intent("com.zenlevan.AudioCacheSaver.broadcast." + result);
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		reply.putExtra("com.zenlevan.extra.FILENAME", filename);
		sendBroadcast(reply);
	}
}
