package com.zenlevan;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes one cached file off the UI thread and hands the outcome to its callback.
 */
public class CacheDeleteTask extends AsyncTask<String, Void, Boolean>
{
	final CacheDeleteCallback callback;
	public CacheDeleteTask (CacheDeleteCallback callback)
	{
		this.callback = callback;
	}
	@Override
	protected Boolean doInBackground (String... params)
	{
		return new File(params[0]).delete();
	}
	@Override
	protected void onPostExecute (Boolean deleted)
	{
		callback.onDeleted(deleted);
	}
}
