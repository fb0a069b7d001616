package com.zenlevan;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Each request runs alone on the IntentService worker thread, while a CANCEL acts at once from
 * onStartCommand. The status of the last step is kept in private preferences, so other components
 * can poll it through the static is... methods.
 */
public class Audio137131_PlaylistManager extends IntentService {

	/** Preferences store name. */
	private static final String PREFS 	= 	"com.zenlevan.Audio137131.PlaylistManager";

	/** Default maximum cache age. */
	public static final long	DEFAULT_MAX_AGE	= 	24 * 60 * 60 * 1000;	/* 24 hours */
	
	/** Actions handled by this service: load, expand, save, cancel. */ 
	public static final String	ACTION_LOAD 		=	"com.zenlevan.Audio137131.PlaylistManager.action.LOAD";
	public static final String	ACTION_EXPAND 		=	"com.zenlevan.Audio137131.PlaylistManager.action.EXPAND";
	public static final String	ACTION_SAVE	 		=	"com.zenlevan.Audio137131.PlaylistManager.action.SAVE";
	public static final String	ACTION_CANCEL 		=	"com.zenlevan.Audio137131.PlaylistManager.action.CANCEL";
	
	/** Extra names. */
	public static final String	EXTRA_FILENAME		= "com.zenlevan.PlaylistManager.extra.FILENAME";
	/**
	 * Unlike actions and broadcasts, extra names carry no per-class segment, so the same keys
	 * serve every playlist manager in this package.
	 */
	public static final String	EXTRA_FILES_RES_ID	= "com.zenlevan.PlaylistManager.extra.FILES_RES_ID";
	public static final String	EXTRA_TITLES_RES_ID	= "com.zenlevan.PlaylistManager.extra.TITLES_RES_ID";
	public static final String	EXTRA_DESCRIPTIONS_RES_ID = "com.zenlevan.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String	EXTRA_TRACK_TYPES_RES_ID = "com.zenlevan.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String	EXTRA_SAVE_AFTER_EXPANDING = "com.zenlevan.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String	EXTRA_MAX_AGE		= "com.zenlevan.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String	EXTRA_STATUS		= "com.zenlevan.PlaylistManager.extra.STATUS";
	public static final String	EXTRA_PLAYLIST_ID	= "com.zenlevan.PlaylistManager.extra.PLAYLIST_ID";
	
	/** Broadcasts we send on success. */
	public static final String 	BROADCAST_PLAYLIST_LOADED 	= 	"com.zenlevan.Audio137131.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String 	BROADCAST_PLAYLIST_EXPANDED = 	"com.zenlevan.Audio137131.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String 	BROADCAST_PLAYLIST_NOT_LOADED = "com.zenlevan.Audio137131.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String 	BROADCAST_PLAYLIST_SAVED 	= 	"com.zenlevan.Audio137131.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/** Broadcast we send on failure.  It carries the status (EXTRA_STATUS) and, where known,
	 * the filename (EXTRA_FILENAME) or playlist id (EXTRA_PLAYLIST_ID). */
	public static final String 	BROADCAST_PLAYLIST_ERROR 	= 	"com.zenlevan.Audio137131.PlaylistManager.broadcast.ERROR";

	/** Preference key for the status of the last operation. */
	static final String STATUS = "STATUS";
	/**
	 * These are volatile because onStartCommand and onDestroy touch them on the main thread while
	 * onHandleIntent runs on the worker thread.
	 */
	private volatile PlaylistCache cache;
	private volatile PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Nothing in this class resets this flag. Once set, every later LOAD and EXPAND handled by
	 * this instance ends as cancelled.
	 */
	private volatile boolean cancelRequested;
	
	/** Holds currently 'active' playlist. */
	private static Playlist currentPlaylist;

	/**
	 * Static, so the playlist outlives this service instance and is shared by all callers in the
	 * process.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	public Audio137131_PlaylistManager() {
		super("Audio137131_PlaylistManager");
	}

	
	/**
	 * Loads a cached playlist from the given file, unless it is older than maxAge.
	 * @param filename cache file to load.
	 * @param maxAge maximum age in milliseconds; zero or less accepts any age.
	 * @return loaded playlist, or null if failed or unsuccessful.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		/* Check for existing cache and for expired cache. */
		cache = new PlaylistCache();
		if (cache != null) {
			try {
				// The time is taken before loading, so time spent reading the file does not count
				// toward the age.
				long now = System.currentTimeMillis(); 
				cache.load(this, filename);
				// A cancelled load sets no status here, so the status stays LOADING and null is
				// returned; a failed one is ERROR_LOADING.
				if (!cache.isCancelled() && !cache.hasFailed()) {
					/* We had a potentially fresh cache, but let's see if its fresh enough. */
					long age = now - cache.timestamp;
					// A maxAge of zero or less accepts any age. A negative age, meaning a
					// timestamp later than now, counts as stale. Example: with the 24-hour default
					// of 86,400,000 ms, a cache written 25 hours ago has an age of 90,000,000 and
					// is STALE.
					if (maxAge > 0 && (age < 0 || age > maxAge)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = cache.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}	
				} else if (cache.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException must stay ahead of IOException, its superclass, or this
				// branch becomes unreachable.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * @param wrapper
	 * @return status of last operation.
	 */
	static PlaylistStatus readStatus(ContextWrapper wrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences settings = wrapper.getSharedPreferences(PREFS, MODE_PRIVATE);
		if (settings != null) {
			if (settings.contains(STATUS)) {
				// valueOf throws IllegalArgumentException for a name that is not a PlaylistStatus
				// constant. setStatus only ever stores name() values.
				String statusName = settings.getString(STATUS, PlaylistStatus.UNKNOWN.name());
				status = PlaylistStatus.valueOf(statusName);
			}
		}
		return status;
	}

	/** For those instances where something outside of PlaylistManager wants to seed the 
	 * manager with a Playlist, we provide this slim hook. */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Saves an existing Playlist as a cache under the given filename.
	 * @param playlist to save.
	 * @param filename to save as.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, or a null or empty filename, skips to the error path below.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// Replacing the cache field lets a CANCEL reach this save task. onDestroy leaves it
			// alone while the status is SAVING.
			cache = new PlaylistCache(playlist);
			if (cache == null) {
				return;
			}
			try {
				cache.save(this, filename);
				// A save cancelled meanwhile ends as ERROR_SAVING below.
				if (!cache.isCancelled() && !cache.hasFailed()) {
					setStatus(PlaylistStatus.SAVED);
					/* Send our success Broadcast. */
					Intent intent = new Intent();
					intent.setAction(BROADCAST_PLAYLIST_SAVED);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(intent);
					/* We're done, so avoid falling through to end of method and its set error flag. */
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		/* If we're here, something went wrong. */
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Sets the current status and persists it in the preferences.
	 * @param status to set as current.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		/* Store the status so it can be read through readStatus(). */
		SharedPreferences settings = getSharedPreferences(PREFS, MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(STATUS, status.name());
				// commit writes synchronously, so a readStatus call made after this returns sees
				// the new value.
				editor.commit();
			}
		}
	}
	
	/**
	 * Reads the status field for EXTRA_STATUS, so callers set the failure status first.
	 */
	private void broadcastError(String filename, String id) {
		/* Send our failure Broadcast. */
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		/* In case requestor wants to determine exact error/failure status. */
		intent.putExtra(EXTRA_STATUS, status.name());
		/* Include filename for load or save failures when we were given one. */
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		/* Include playlist id for expansion failures when we were given one. */
		if (id != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, id);
		}
		sendBroadcast(intent);
	}
	
	/**
	 * @param wrapper
	 * @return true if the stored status is EXPANDING.
	 */
	static boolean isExpanding(ContextWrapper wrapper) {
		PlaylistStatus status = readStatus(wrapper);
		return status == PlaylistStatus.EXPANDING;
	}

	/**
	 * @param wrapper
	 * @return true if the stored status is LOADING or EXPANDING.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
		PlaylistStatus status = readStatus(wrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * @param wrapper
	 * @return true if the stored status is SAVING or EXPANDING.
	 */
	static boolean isSavingOrExpanding(ContextWrapper wrapper) {
		PlaylistStatus status = readStatus(wrapper);
		return status == PlaylistStatus.SAVING  || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		/* Cancel a pending or running load, unless a save is in progress. */
		if (status != PlaylistStatus.SAVING) {
			// Skipped while saving, so destruction does not stop a cache file being written.
			if (cache != null) {
				if (cache.isPending() || cache.isRunning()) {
					cache.state = TaskState.CANCELLED;
				}
			}
		}
		/* Cancel a pending or running expansion. */ 
		if (expander != null) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}
	
	/**
	 * Handles one request on the worker thread.
	 * @param intent Available extras: EXTRA_FILENAME, EXTRA_MAX_AGE, EXTRA_FILES_RES_ID, 
	 * 	EXTRA_TITLES_RES_ID, EXTRA_DESCRIPTIONS_RES_ID, EXTRA_TRACK_TYPES_RES_ID,
	 * 	EXTRA_SAVE_AFTER_EXPANDING 
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Without EXTRA_MAX_AGE the 24-hour default applies. Pass zero or less to accept
				// any age.
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE, Audio137131_PlaylistManager.DEFAULT_MAX_AGE);
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAge);
					// A cancel can arrive while loadPlaylist runs, so the flag and task states are
					// checked again after it returns.
					if (!cancelRequested && (cache == null || !cache.isCancelled()) 
							&& (expander == null || !expander.isCancelled())) {
						if (playlist != null) {
							if (playlist != null) {
								// currentPlaylist changes only on a successful load. It is set
								// before the broadcast so receivers can read it through
								// getCurrentPlaylist().
								Intent notLoaded = new Intent();
								notLoaded.setAction(BROADCAST_PLAYLIST_LOADED);
								notLoaded.addCategory(Intent.CATEGORY_DEFAULT);
								/* Set the return item. */
								currentPlaylist = playlist;
								/* Tell receivers which file was loaded. */
								notLoaded.putExtra(EXTRA_FILENAME, filename);
								sendBroadcast(notLoaded);
							}
						} else {
							// EXTRA_STATUS tells receivers why nothing loaded: STALE, NOT_FOUND or
							// ERROR_LOADING.
							Intent notLoaded = new Intent();
							notLoaded.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							notLoaded.addCategory(Intent.CATEGORY_DEFAULT);
							notLoaded.putExtra(Audio137131_PlaylistManager.EXTRA_STATUS, status.name());
							notLoaded.putExtra(Audio137131_PlaylistManager.EXTRA_FILENAME, filename);
							sendBroadcast(notLoaded);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} else {
					// A missing or empty filename is an error. The filename may be null in this
					// broadcast.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				// A local copy keeps the expansion on one playlist even if setCurrentPlaylist runs
				// meanwhile.
				Playlist current = currentPlaylist;
				if (current != null) {
					/* Save this in case we end up getting cancelled. */
					String id = current.getId();
					/* Sources. */
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					boolean saveAfterExpanding = false;
					// A null filename passes this test. savePlaylist then rejects it and reports
					// ERROR_SAVING.
					if (!"".equals(filename)) {
						saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					}
					if (cancelRequested) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, current.getId());
						return;
					} else if (current != null) {
						/* We've got the resources, so now expand the playlist. */ 
						Resources res = getResources();
						if (res != null) {
							// Stored in the field before building, so onStartCommand and onDestroy
							// can cancel it mid-build.
							expander = new PlaylistExpander(current.getId(), current.getTitle());
							if (expander != null) {
								/* Get actual contents from the sources. */
								String[] sourceFiles = res.getStringArray(filesResId);
								// All four resource ids must be supplied. With the default 0 from
								// the extras, getStringArray throws Resources.NotFoundException.
								String[] sourceTitles = res.getStringArray(titlesResId);
								String[] sourceDescriptions = res.getStringArray(descriptionsResId);
								String[] sourceTypes = res.getStringArray(trackTypesResId);
								playlist = expander
										.withDescription(current.getDescription())
										.withImageUrl(current.getImageUrl())
										.withAuthor(current.getAuthor())
										.withTracks(current.getTracks())
										.addTracks(sourceFiles, sourceTitles, sourceDescriptions, sourceTypes)
										.build();
							}
						}
						
					}
					// Cancellation wins over a built playlist, so a cancelled expansion is never
					// published.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							// currentPlaylist is replaced before the broadcast, so receivers see
							// the expanded playlist through getCurrentPlaylist().
							Intent expanded = new Intent();
							expanded.setAction(BROADCAST_PLAYLIST_EXPANDED);
							expanded.addCategory(Intent.CATEGORY_DEFAULT);
							/* Publish the expanded playlist as the current one. */
							currentPlaylist = playlist;
							expanded.putExtra(Audio137131_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.getId());
							sendBroadcast(expanded);
						}
						// The save runs after the EXPANDED broadcast. The status then moves on to
						// SAVED or ERROR_SAVING, and a second broadcast follows.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				} else {
					// Expansion needs a current playlist, seeded by a LOAD or by
					// setCurrentPlaylist().
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
				/* We handle this in onStartCommand(). */
			}
		}		
	}
	
	/**
	 * We handle the cancel signal in this method rather than letting it queue up 
	 * behind the current load/expansion request to be handled in onHandleIntent().
	 * Instead, we set a flag that gets checked by the cancellable operations.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread as each intent arrives, so a cancel reaches the running task
		// instead of waiting behind it in the queue.
		if (intent != null) {
			String action = intent.getAction();
			if (Audio137131_PlaylistManager.ACTION_CANCEL.equals(action)) {
				cancelRequested = true;
				if (cache != null) {
					cache.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				this.stopSelf();
			}
		}
		// The CANCEL intent is still queued here, and onHandleIntent treats it as a no-op.
		return super.onStartCommand(intent, flags, startId);
	}
}
