/*
 * Keeps the map of cached audio items, forwards every ItemFetcher call to it, and coordinates
 * downloads, deletions and saving or loading the map to files. Requests arrive through
 * onStartCommand actions or through the binder. The work runs in the FileDownloader,
 * AudioCacheSaver and AudioCacheLoader services, whose result broadcasts reach three receivers
 * registered in onCreate; those receivers write back into this class's package-private fields.
 * Switching cache files takes two steps: selectCache saves the loaded map, then the saver receiver
 * loads pendingFile. Outcomes are announced as broadcasts under the AudioCache action names.
 */
package com.zenlevan;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements ItemFetcher
{
	/**
	 * These hold the three receivers registered in onCreate; null means not registered, which lets
	 * onCreate and onDestroy skip work already done.
	 */
	private AudioCacheSaverReceiver saverReceiver = null;
	private AudioCacheLoaderReceiver loaderReceiver = null;
	private FileDownloaderReceiver downloaderReceiver = null;
	/**
	 * Every delegate method checks this for null because onDestroy sets it to null, and
	 * AudioCacheLoaderReceiver replaces it with each newly loaded map.
	 */
	ItemFetcher cache;
	CacheListener listener;
	/**
	 * Each flag is true from the start of a save or load until its receiver handles the matching
	 * result broadcast.
	 */
	boolean saving, loading;
	/**
	 * An empty value means no map has come from a file yet, so selectCache loads directly instead
	 * of saving first.
	 */
	String loadedFile = "";
	/**
	 * savingFile and loadingFile name the operation in flight (empty when idle); saveCache and
	 * loadCache refuse to restart the same file, and the receivers drop results for any other
	 * name.
	 */
	String savingFile;
	String loadingFile;
	String pendingFile = ""; // file waiting to be loaded

	private final Handler handler = new Handler();
	
	public AudioCacheService ()
	{
		// A map exists from construction, so the delegates work before onCreate; onCreate replaces
		// it only if it is null or the EMPTY sentinel.
		cache = new AudioCacheMap();
	}
	private void registerAppReceiver (BroadcastReceiver receiver, IntentFilter filter)
	{
		// The flagged registerReceiver overload exists only from API 33; RECEIVER_NOT_EXPORTED
		// keeps these receivers from getting broadcasts sent by other apps, and older versions use
		// the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			this.registerReceiver(receiver, filter);
		}
	}
	/**
	 * Sends the whole map as a parcelable extra to AudioCacheSaver and records savingFile. A
	 * repeat call for the file already being saved is ignored; a call for another file replaces
	 * savingFile, so the earlier save's result will be dropped by the receiver.
	 */
	private void saveCache (String filename)
	{
		if (filename != null && filename.length() > 0)
		{
			if (cache != null && !filename.equals(savingFile))
			{
				Intent cacheIntent = new Intent(this, AudioCacheSaver.class);
				// The cast requires cache to be an AudioCacheMap at runtime; any other ItemFetcher
				// would throw ClassCastException here.
				cacheIntent.putExtra("com.zenlevan.extra.AUDIO_CACHE", (AudioCacheMap)cache);
				cacheIntent.putExtra("com.zenlevan.extra.FILENAME", filename);
				saving = true;
				savingFile = filename;
				this.startService(cacheIntent);
			}
		}
	}
	@Override
	public final CacheItem getItem(String key)
	{
		if (cache != null)
		{
			return cache.getItem(key);
		}
		else
		{
			return CacheItem.empty();
		}
	}
	@Override
	public final String getCacheFolder()
	{
		if (cache != null)
		{
			return cache.getCacheFolder();
		}
		else
		{
			return "";
		}
	}
	@Override
	public final void setListener (CacheListener listener)
	{
		this.listener = listener;
	}
	@Override
	public final void setProgress (String key, int value)
	{
		if (cache != null)
		{
			cache.setProgress(key, value);
		}
	}
	@Override
	public final void setProgress (String key, int value, CacheState state)
	{
		if (cache != null)
		{
			cache.setProgress(key, value, state);
		}
	}
	@Override
	public final void setStatus (String key, CacheState value)
	{
		if (cache != null)
		{
			cache.setStatus(key, value);
		}
	}
	@Override
	public final void setPath (String key, String value)
	{
		if (cache != null)
		{
			cache.setPath(key, value);
		}
	}
	/**
	 * Called by FileDownloaderReceiver once a download has finished and the map has been updated.
	 */
	final void broadcastDownloaded (String uri, String filePath, boolean autoplay)
	{
		final Intent downloadedIntent = new Intent();
		downloadedIntent.setAction("com.zenlevan.AudioCache.broadcast.DOWNLOADED");
		downloadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
		downloadedIntent.putExtra("com.zenlevan.extra.FROM_URI", uri);
		downloadedIntent.putExtra("com.zenlevan.extra.TO_PATH", filePath);
		downloadedIntent.putExtra("com.zenlevan.extra.AUTOPLAY", autoplay);
		AudioCacheService.this.sendBroadcast(downloadedIntent);
	}
	@Override
	public final void setDownloaded (String key, boolean value)
	{
		if (cache != null)
		{
			cache.setDownloaded(key, value);
		}
	}
	/**
	 * Returns true when a download was started or the file is already present; returns false for a
	 * null cache, a null or empty URI, or no network. A download starts when overwrite is set, the
	 * URI is not cached, or its final file is missing; for example, a cached entry whose file was
	 * removed from disk is fetched again.
	 */
	public final boolean requestDownload (String fromUri, boolean overwrite, boolean autoplay)
	{
		if (cache != null && fromUri != null && fromUri.length() > 0)
		{
			if (overwrite || !cache.isCached(fromUri) || !new File(cache.getFinalPath(fromUri)).exists())
			{
				if (ConnectivityUtil.isNetworkAvailable())
				{
					// The item is marked QUEUED before the downloader starts;
					// FileDownloaderReceiver later moves it to DOWNLOADING and DOWNLOADED.
					cache.setStatus(fromUri, CacheState.QUEUED);
					new File(cache.getCacheFolder()).mkdirs();
					// The new path is stored before getFinalPath is read below, so the
					// downloader's TO_PATH comes from this path.
					String toPath = cache.createPath(fromUri);
					cache.setPath(fromUri, toPath);
					final Intent intent = new Intent(this, FileDownloader.class);
					intent.putExtra("com.zenlevan.extra.FROM_URI", fromUri);
					intent.putExtra("com.zenlevan.extra.TO_PATH", cache.getFinalPath(fromUri));
					intent.putExtra("com.zenlevan.extra.ACCEPT_HEADER", "audio/*");
					intent.putExtra("com.zenlevan.extra.AUTOPLAY", autoplay);
					intent.putExtra("com.zenlevan.extra.OVERWRITE", false);
					ArrayList<String> unacceptableMimes = new ArrayList<String>();
					unacceptableMimes.add("text/html");
					intent.putStringArrayListExtra("com.zenlevan.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimes);
					startService(intent);
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				// When the file is already on disk, the item becomes READY and ALREADY_IN_CACHE
				// carries the same path and autoplay extras that a finished download would.
				cache.setStatus(fromUri, CacheState.READY);
				final Intent intent = new Intent();
				intent.setAction("com.zenlevan.AudioCache.broadcast.ALREADY_IN_CACHE");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("com.zenlevan.extra.FROM_URI", fromUri);
				intent.putExtra("com.zenlevan.extra.TO_PATH", cache.getFinalPath(fromUri));
				intent.putExtra("com.zenlevan.extra.AUTOPLAY", autoplay);
				AudioCacheService.this.sendBroadcast(intent);
				return true;
			}
		}
		else
		{
			return false;
		}
	}
	/**
	 * This sends a generic ERROR with an empty FILE extra; FileDownloaderReceiver uses it when the
	 * downloader supplied no message.
	 */
	final void broadcastError ()
	{
		final Intent intent = new Intent();
		intent.setAction("com.zenlevan.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.zenlevan.extra.FILE", "");
		sendBroadcast(intent);
	}
	final void broadcastStatus (String uri, CacheState state)
	{
		final Intent intent = new Intent();
		intent.setAction("com.zenlevan.AudioCache.broadcast.STATUS_CHANGE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The state is sent by its enum name, so receivers must map it back with
		// CacheState.valueOf or by comparing names.
		intent.putExtra("com.zenlevan.extra.STATUS", state.name());
		intent.putExtra("com.zenlevan.extra.FILE", uri);
		sendBroadcast(intent);
	}
	final void broadcastDownloading (String uri, String path)
	{
		final Intent intent = new Intent();
		intent.setAction("com.zenlevan.AudioCache.broadcast.DOWNLOADING");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.zenlevan.extra.FROM_URI", uri);
		intent.putExtra("com.zenlevan.extra.TO_PATH", path);
		sendBroadcast(intent);
	}
	@Override
	public final boolean contains (String key)
	{
		if (cache != null)
		{
			return cache.contains(key);
		}
		else
		{
			return false;
		}
	}
	final void broadcastDeleted (String uri, String path)
	{
		final Intent intent = new Intent();
		intent.setAction("com.zenlevan.AudioCache.broadcast.DELETED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.zenlevan.extra.FROM_URI", uri);
		intent.putExtra("com.zenlevan.extra.TO_PATH", path);
		AudioCacheService.this.sendBroadcast(intent);
	}
	@Override
	public final boolean isCached (String key)
	{
		if (cache != null)
		{
			return cache.isCached(key);
		}
		else
		{
			return false;
		}
	}
	@Override
	public final CacheState getStatus (String key)
	{
		if (cache != null)
		{
			return cache.getStatus(key);
		}
		else
		{
			return CacheState.NONE;
		}
	}
	/**
	 * This uses the same ERROR action as broadcastError and broadcastFileError; the three differ
	 * only in their extras.
	 */
	final void broadcastErrorMessage (String uri, String message)
	{
		final Intent intent = new Intent();
		intent.setAction("com.zenlevan.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.zenlevan.extra.ERROR_MESSAGE", message);
		intent.putExtra("com.zenlevan.extra.FILE", uri);
		sendBroadcast(intent);
	}
	@Override
	public final String getFinalPath (String key)
	{
		if (cache != null)
		{
			return cache.getFinalPath(key);
		}
		else
		{
			return "";
		}
	}
	@Override
	public final String getTempPath (String key)
	{
		if (cache != null)
		{
			return cache.getTempPath(key);
		}
		else
		{
			return "";
		}
	}
	@Override
	public final String createPath (String key)
	{
		if (cache != null)
		{
			return cache.createPath(key);
		}
		else
		{
			return "";
		}
	}
	/**
	 * Asks AudioCacheLoader to read the file and does not touch the map itself;
	 * AudioCacheLoaderReceiver installs the loaded map when LOADED arrives. A repeat call for the
	 * file already loading is ignored.
	 */
	final void loadCache (String filename)
	{
		if (filename != null && filename.length() > 0)
		{
			if (cache != null && !filename.equals(loadingFile))
			{
				Intent cacheIntent = new Intent(this, AudioCacheLoader.class);
				cacheIntent.putExtra("com.zenlevan.extra.FILENAME", filename);
				loading = true;
				loadingFile = filename;
				this.startService(cacheIntent);
				// Once its load has started, the file is no longer waiting, so the saver receiver
				// will not load it a second time.
				if (filename.equals(pendingFile))
				{
					pendingFile = "";
				}
			}
		}
	}
	/**
	 * There are three cases. If nothing is loaded, the file loads at once. If a different file is
	 * loaded, the new name is stored as pending and the current map is saved first. If the same
	 * file is loaded, any pending switch is dropped. For example, with "a.dat" loaded, selecting
	 * "b.dat" sets pendingFile to "b.dat" and saves "a.dat"; on SAVED, AudioCacheSaverReceiver
	 * calls loadCache("b.dat").
	 */
	public final void selectCache (String filename)
	{
		if (filename != null && filename.length() > 0)
		{
			if (loadedFile == null || loadedFile.length() == 0)
			{
				loadCache(filename);
			}
			else if (!filename.equals(loadedFile))
			{
				pendingFile = filename;
				saveCache(loadedFile);
			}
			else
			{
				pendingFile = "";
			}
		}
	}
	/**
	 * A cancel request is sent only while the status is DOWNLOADING, so a QUEUED item is not
	 * cancelled; the CANCELLED status arrives later through FileDownloaderReceiver.
	 */
	public final void cancelDownload (String uri)
	{
		if (cache != null && uri != null && uri.length() > 0)
		{
			CacheState state = cache.getStatus(uri);
			if (state == CacheState.DOWNLOADING)
			{
				final Intent intent = new Intent("com.zenlevan.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
				intent.putExtra("com.zenlevan.extra.FROM_URI", uri);
				startService(intent);
			}
		}
	}
	/**
	 * Returns false for a null cache, an empty URI, no network, or a URI that is not cached;
	 * otherwise it returns true, including when the stored path is empty and nothing is done. An
	 * existing file is deleted by CacheDeleteTask, which reports through CacheDeleteCallback; if
	 * the file is already gone, the entry is only reset to not downloaded and READY.
	 */
	public final boolean deleteCache (String uri)
	{
		if (cache != null && uri != null && uri.length() > 0)
		{
			if (ConnectivityUtil.isNetworkAvailable())
			{
				if (cache.isCached(uri))
				{
					String filePath = cache.getFinalPath(uri);
					if (filePath != null && filePath.length() > 0)
					{
						File newFile = new File(filePath);
						if (newFile.exists())
						{
							CacheDeleteTask deleteTask = new CacheDeleteTask(new CacheDeleteCallback(this, uri, filePath));
							deleteTask.execute(filePath);
						}
						else
						{
							cache.setDownloaded(uri, false);
							cache.setStatus(uri, CacheState.READY);
						}
					}
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	final void broadcastSaved (String filename)
	{
		Intent intent = new Intent();
		intent.setAction("com.zenlevan.AudioCache.broadcast.SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.zenlevan.extra.FILENAME", filename);
		this.sendBroadcast(intent);
	}
	final void broadcastLoaded (String filename)
	{
		Intent intent = new Intent();
		intent.setAction("com.zenlevan.AudioCache.broadcast.LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.zenlevan.extra.FILENAME", filename);
		this.sendBroadcast(intent);
	}
	final void broadcastCancelled (String filename)
	{
		Intent intent = new Intent();
		intent.setAction("com.zenlevan.AudioCache.broadcast.CANCELLED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.zenlevan.extra.FILENAME", filename);
		this.sendBroadcast(intent);
	}
	final void broadcastFileError (String filename)
	{
		Intent intent = new Intent();
		intent.setAction("com.zenlevan.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Unlike the SAVED, LOADED and CANCELLED broadcasts, this one carries the name in the FILE
		// extra, matching the download ERROR broadcasts.
		intent.putExtra("com.zenlevan.extra.FILE", filename);
		this.sendBroadcast(intent);
	}
	@Override
	public IBinder onBind(Intent intent)
	{
		// Each bind gets a new ServiceBinder wrapping this instance.
		return new ServiceBinder(this);
	}
	@Override
	public void onCreate ()
	{
		// ConnectivityUtil needs this context before requestDownload or deleteCache call
		// isNetworkAvailable.
		ConnectivityUtil.setContext(this);
		if (cache == null || cache == AudioCacheMap.EMPTY)
		{
			cache = new AudioCacheMap();
		}
		// The service listener is attached to the starting map; a map installed later by the
		// loader receiver gets a LoaderCacheListener instead.
		this.cache.setListener(new ServiceCacheListener(this));
		if (this.downloaderReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.zenlevan.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.zenlevan.FileDownloader.broadcast.DOWNLOADING");
			filter.addAction("com.zenlevan.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.zenlevan.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.downloaderReceiver = new FileDownloaderReceiver(this);
			if (this.downloaderReceiver != null)
			{
				this.registerAppReceiver(this.downloaderReceiver, filter);
			}
		}
		if (this.saverReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.zenlevan.AudioCacheSaver.broadcast.SAVED");
			filter.addAction("com.zenlevan.AudioCacheSaver.broadcast.CANCELLED");
			filter.addAction("com.zenlevan.AudioCacheSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.saverReceiver = new AudioCacheSaverReceiver(this);
			if (this.saverReceiver != null)
			{
				this.registerAppReceiver(this.saverReceiver, filter);
				// Registering the saver receiver resets the saving state, because a save started
				// without a registered receiver would never be marked finished.
				this.saving = false;
				this.savingFile = "";
			}
		}
		if (this.loaderReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.zenlevan.AudioCacheLoader.broadcast.LOADED");
			filter.addAction("com.zenlevan.AudioCacheLoader.broadcast.CANCELLED");
			filter.addAction("com.zenlevan.AudioCacheLoader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.loaderReceiver = new AudioCacheLoaderReceiver(this);
			if (this.loaderReceiver != null)
			{
				this.registerAppReceiver(this.loaderReceiver, filter);
				this.loading = false;
				this.loadingFile = "";
			}
		}
	}
	@Override
	public void onDestroy ()
	{
		if (downloaderReceiver != null)
		{
			// Receivers are unregistered first, so no result broadcast arrives while the rest of
			// shutdown runs.
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver != null)
		{
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			// Clearing savingFile ensures that the final saveCache below is not skipped when
			// loadedFile matches a save still in flight; its result will not be handled, because
			// the saver receiver is gone.
			savingFile = "";
		}
		if (loaderReceiver != null)
		{
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFile = "";
		}
		saveCache(loadedFile);
		if (cache != null)
		{
			cache.setListener(null);
		}
		// After this, every delegate method returns its default, such as an empty string, false or
		// CacheState.NONE.
		cache = null;
	}
	@Override
	public boolean onUnbind (Intent intent)
	{
		// Returning true asks the system to call onRebind, rather than onBind, when clients bind
		// again.
		return true;
	}
	@Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{
		String action = intent.getAction();
		// The START and SET_ITEM actions do nothing apart from keeping the service started.
		if (action.equals("com.zenlevan.AudioCache.action.START"))
		{
			
		}
		else if (action.equals("com.zenlevan.AudioCache.action.SAVE_CACHE"))
		{
			String filename = intent.getStringExtra("com.zenlevan.extra.FILENAME");
			if (filename == null || filename.length() == 0)
			{
				// Saving and loading with no FILENAME extra both use this one default file name,
				// so a save followed by a load round-trips.
				filename = "com.zenlevan_cache.dat";
			}
			saveCache(filename);
		}
		else if (action.equals("com.zenlevan.AudioCache.action.LOAD_CACHE"))
		{
			String filename = intent.getStringExtra("com.zenlevan.extra.FILENAME");
			if (filename == null || filename.length() == 0)
			{
				filename = "com.zenlevan_cache.dat";
			}
			loadCache(filename);
		}
		else if (action.equals("com.zenlevan.AudioCache.action.SET_ITEM"))
		{
			
		}
		else if (action.equals("com.zenlevan.AudioCache.action.DOWNLOAD"))
		{
			String fromUri = intent.getStringExtra("com.zenlevan.extra.FROM_URI");
			boolean overwrite = intent.getBooleanExtra("com.zenlevan.extra.OVERWRITE", false);
			boolean autoplay = intent.getBooleanExtra("com.zenlevan.extra.AUTOPLAY", false);
			this.requestDownload(fromUri, overwrite, autoplay);
		}
		else if (action.equals("com.zenlevan.AudioCache.action.DELETE"))
		{
			String fromUri = intent.getStringExtra("com.zenlevan.extra.FROM_URI");
			deleteCache(fromUri);
		}
		// START_NOT_STICKY means the system does not restart the service after killing it, so
		// pending saves and loads are lost.
		return START_NOT_STICKY;
	}
}
