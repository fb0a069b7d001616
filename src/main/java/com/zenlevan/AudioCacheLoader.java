package com.zenlevan;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the app-private file FILENAME into a new AudioCacheMap and answers each request with one
 * LOADED (carrying the map) or ERROR broadcast carrying that FILENAME. A missing file is a first
 * run and loads as an empty map, so the service still records it as loaded and saves it later.
 */
public class AudioCacheLoader extends IntentService
{
	public AudioCacheLoader ()
	{
		super("AudioCacheLoader");
	}
	@Override
	protected void onHandleIntent (Intent intent)
	{
		String filename = intent.getStringExtra("com.zenlevan.extra.FILENAME");
		Intent reply = new Intent("com.zenlevan.AudioCacheLoader.broadcast.ERROR");
		try
		{
			AudioCacheMap cache = new AudioCacheMap();
			try
			{
				DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(filename)));
				try
				{
					cache.read(in);
				}
				finally
				{
					in.close();
				}
			}
			catch (FileNotFoundException e)
			{
				// No file yet: the empty map stands.
			}
			reply.setAction("com.zenlevan.AudioCacheLoader.broadcast.LOADED");
			reply.putExtra("com.zenlevan.extra.AUDIO_CACHE", cache);
		}
		catch (IOException | IllegalArgumentException e)
		{
			// A damaged file: unreadable data or an unknown state name.
		}
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		reply.putExtra("com.zenlevan.extra.FILENAME", filename);
		sendBroadcast(reply);
	}
}
