/*
 * Runs playlist work on the IntentService worker thread: LOAD reads a cached playlist file and
 * checks its age, EXPAND builds a larger playlist from the current one plus tracks listed in
 * string-array resources, and SAVE writes the current playlist to a file. Each step records a
 * PlaylistStatus in a volatile field and in a private preferences file, so static helpers such as
 * isExpanding can read progress from any component. Each step ends with a broadcast whose action
 * and extras report the outcome. A loaded or expanded playlist is kept in a static field that
 * later EXPAND and SAVE requests read, so a successful LOAD has to come first. CANCEL is acted on
 * in onStartCommand, which flags the running cache or expander.
 */
package com.zenlevan;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio137135_PlaylistManager extends IntentService {

	/**
	 * Name of the preferences file holding the single "STATUS" entry, written by setStatus and
	 * read by readStatus.
	 */
	private static final String PREFERENCES_NAME = "com.zenlevan.Audio137135.PlaylistManager";

	/**
	 * Result actions are sent with Intent.CATEGORY_DEFAULT; receivers tell outcomes apart by
	 * action and read the status, filename or playlist id extras.
	 */
	private static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = "com.zenlevan.Audio137135.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_ACTION_PLAYLIST_LOADED = "com.zenlevan.Audio137135.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = "com.zenlevan.Audio137135.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_ACTION_PLAYLIST_SAVED = "com.zenlevan.Audio137135.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ACTION_ERROR = "com.zenlevan.Audio137135.PlaylistManager.broadcast.ERROR";
	
	private static final String ACTION_EXPAND = "com.zenlevan.Audio137135.PlaylistManager.action.EXPAND";
	private static final String EXTRA_FILES_RES_ID = "com.zenlevan.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.zenlevan.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.zenlevan.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.zenlevan.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String ACTION_LOAD = "com.zenlevan.Audio137135.PlaylistManager.action.LOAD";
	private static final String ACTION_SAVE = "com.zenlevan.Audio137135.PlaylistManager.action.SAVE";
	
	/**
	 * Read by LOAD, EXPAND and SAVE requests, and echoed back in LOADED, NOT_LOADED, SAVED and,
	 * when given, ERROR broadcasts.
	 */
	private static final String EXTRA_FILENAME = "com.zenlevan.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.zenlevan.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/**
	 * Long extra; zero or a negative value turns off the age check in loadPlaylist.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECONDS = "com.zenlevan.PlaylistManager.extra.MAX_AGE_MILLISECS";
	
	/**
	 * request result intent has this extra equal to playlist id
	 */
	private static final String EXTRA_PLAYLIST_ID = "com.zenlevan.PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * Most recently expanded or loaded Playlist. Null if none.
	 * Does not include cancelled or failed expansions or loads.
	 */
	private static Playlist currentPlaylist; 
	/**
	 * Carries a PlaylistStatus name in NOT_LOADED and ERROR broadcasts.
	 */
	private static final String EXTRA_STATUS = "com.zenlevan.PlaylistManager.extra.STATUS";
	/** Reads the last status stored in shared preferences. */
	static PlaylistStatus readStatus(final ContextWrapper context) { 
		// UNKNOWN is returned when nothing was ever written; a stored value must be a
		// PlaylistStatus name, since Enum.valueOf throws IllegalArgumentException for any other
		// string.
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		final SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (sp != null && sp.contains("STATUS")) {
			result = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}
	/**
	 * The playlist moves between requests through this static field rather than through intents,
	 * so it outlives a single request and service instance within the process.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}
	/**
	 * Replaced for each load or save and touched by onStartCommand and onDestroy on the main
	 * thread while onHandleIntent uses it on the worker thread, hence volatile.
	 */
	private volatile PlaylistCache playlistCache;
	/**
	 * Created for each EXPAND and kept afterwards, so a later LOAD also checks whether this
	 * expander was cancelled.
	 */
	private volatile PlaylistExpander expander;
	/** Set once a cancel request has arrived. */
	private volatile boolean cancelRequested;
	/** Last status passed to setStatus(). */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Must have constructor with no parameters. 
	 */
	public Audio137135_PlaylistManager() {
		super(Audio137135_PlaylistManager.class.getSimpleName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Marks an unfinished load cancelled on teardown, but leaves an in-progress save alone
		// while status is SAVING.
		if (status != PlaylistStatus.SAVING && playlistCache != null && (playlistCache.isPending() || playlistCache.isRunning())) {
			playlistCache.state = TaskState.CANCELLED;
		}
		// A pending or running expansion is cancelled, and onHandleIntent then reports
		// CANCELLED_EXPANDING through its isCancelled check.
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();		
		}
		super.onDestroy();
	}

	/** Loads playlist and sets the status. Returns it, or null unless it is fresh. */
	private Playlist loadPlaylist(final String filename, final long maxAgeMilliseconds) {
		// If the cache reports cancellation without an exception, no status is set here and
		// LOADING remains; a failure without one is ERROR_LOADING.
		Playlist result = null;
		playlistCache = new PlaylistCache();
		if (playlistCache != null) {
			try {
				// taken before reading the cache (must be earlier or equal to be fresh)
				final long atOrBeforeNow = System.currentTimeMillis(); 
				playlistCache.load(this, filename);
				if (!playlistCache.isCancelled() && !playlistCache.hasFailed()) {
					// Example: a clock reading of 10,000 and a timestamp of 9,000 give an age of
					// 1,000, fresh under the default 86,400,000; a timestamp after the reading
					// gives a negative age, which counts as stale unless the limit is zero or
					// below.
					final long age = atOrBeforeNow - playlistCache.timestamp;
					if (maxAgeMilliseconds <= 0 || age >= 0 && age <= maxAgeMilliseconds) {
						// Only a fresh cache yields a playlist; a stale one sets STALE and the
						// method returns null.
						result = playlistCache.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH); 
					}
					else {
						setStatus(PlaylistStatus.STALE);
					}
				}
				else if (playlistCache.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (final FileNotFoundException e) // subclass of IOException!
			{
				// Caught before IOException so a missing file is reported as NOT_FOUND rather than
				// ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} 
			catch (final IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}
	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Written first so isLoadingOrExpanding reports true for the whole load.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// 1000 * 60 * 60 * 24 is 86,400,000, which fits in an int before widening to long.
				final long maxAgeMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECONDS, 1000 * 60 * 60 * 24); // default is 1 day
				// A null or empty name skips loading and ends as ERROR_LOADING.
				if (filename != null && !"".equals(filename)) {
					final Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMilliseconds);
					// Must propagate failure if cancelled before execution progresses this far!
					if (!cancelRequested && (playlistCache == null || !playlistCache.isCancelled()) && 
							(expander == null || !expander.isCancelled())) {
						if (loadedPlaylist != null) {
							final Intent resultIntent = new Intent();
							resultIntent.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
							resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored before the broadcast so receivers reacting to LOADED already
							// find it through getCurrentPlaylist.
							setCurrentPlaylist(loadedPlaylist);
							resultIntent.putExtra(EXTRA_FILENAME, filename);
							this.sendBroadcast(resultIntent); 
						}
						else {
							final Intent resultIntent = new Intent();
							resultIntent.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
							resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Status here is STALE, NOT_FOUND or ERROR_LOADING.
							resultIntent.putExtra(EXTRA_STATUS, status.name());
							resultIntent.putExtra(EXTRA_FILENAME, filename);
							this.sendBroadcast(resultIntent); 
						}
					}
					else {
						// Any cancel flag, on the service, the cache or an expander left from an
						// earlier EXPAND, turns the outcome into CANCELLED_LOADING whatever
						// loadPlaylist returned.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				// Written first so isExpanding and both combined checks report true while the
				// expansion runs.
				setStatus(PlaylistStatus.EXPANDING);
				final Playlist playlist = getCurrentPlaylist(); // local copy, the static field may change meanwhile
				if (playlist != null) {
					// Keep the playlist's id for the broadcasts, the expanded playlist may be null.
					final String playlistId = playlist.getId(); 
					// Each extra must name a string-array resource for getStringArray below; an
					// absent extra defaults to 0.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test, so savePlaylist later rejects it with
					// ERROR_SAVING; an empty one turns saving off.
					final boolean saveAfterExpanding = 
							!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					final Playlist expandedPlaylist;
					// Checked before any resources are read, so an early cancel stops the request
					// without building anything.
					if (cancelRequested) {
						expandedPlaylist = null;
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						return;
					}
					else if (playlist != null) {
						final Resources resources = getResources();
						if (resources != null) {
							expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
							if (expander != null) {
								final String[] files = resources.getStringArray(filesResId);
								final String[] titles = resources.getStringArray(titlesResId);
								final String[] descriptions = resources.getStringArray(descriptionsResId);
								final String[] trackTypes = resources.getStringArray(trackTypesResId);
								// The expander starts from the current playlist's id, title,
								// tracks, description, image URL and author, then adds tracks from
								// the four arrays.
								expandedPlaylist = 
										expander.
										withTracks(playlist.getTracks()).
										withDescription(playlist.getDescription()).
										withImageUrl(playlist.getImageUrl()).
										withAuthor(playlist.getAuthor()).
										addTracks(files, titles, descriptions, trackTypes).
										build();
							}
							else {
								expandedPlaylist = null;
							}
						}
						else {
							expandedPlaylist = null;
						}
					}
					else {
						expandedPlaylist = null;
					}
					// Must propagate failure if cancelled before execution progresses this far!
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							final Intent resultIntent = new Intent();
							resultIntent.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
							resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaces the current playlist before broadcasting, so EXPANDED
							// receivers and a following SAVE see the expanded one.
							setCurrentPlaylist(expandedPlaylist);
							resultIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
							this.sendBroadcast(resultIntent); 
						}
						// Saving moves the status from EXPANDED to SAVING and then SAVED or
						// ERROR_SAVING, with its own broadcast.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else {
					// With no current playlist, for example before any successful LOAD, the error
					// broadcast carries neither filename nor id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				// Saves whatever getCurrentPlaylist holds; with no playlist or no filename,
				// savePlaylist reports ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action)) {
				// handled in onStartCommand()
			}
		}
	}

	private static final String ACTION_CANCEL = "com.zenlevan.Audio137135.PlaylistManager.action.CANCEL"; 
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				// onStartCommand runs on the main thread, so this flag and the cancelled states
				// reach the worker while an earlier intent is still being handled, instead of
				// waiting behind it in the queue.
				cancelRequested = true;
				if (playlistCache != null) {
					playlistCache.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// Asks the service to stop, which leads to onDestroy.
				stopSelf();
			}
		}
		// The cancel intent is still queued by IntentService and later reaches onHandleIntent,
		// where it does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * Broadcasts an error with the current status.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		// Reads the status field, so callers set the status first; filename and playlist id are
		// added only when non-null.
		final Intent resultIntent = new Intent();
		resultIntent.setAction(BROADCAST_ACTION_ERROR);
		resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
		resultIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			resultIntent.putExtra(EXTRA_FILENAME, filename); 
		}
		if (playlistId != null) {
			resultIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId); 
		}
		this.sendBroadcast(resultIntent);
	}
	/** Stores the status in the field and in shared preferences. */
	private void setStatus(final PlaylistStatus status) {
		// commit writes synchronously, so readStatus in another component sees the new value once
		// this returns.
		this.status = status;
		final SharedPreferences sp = this.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (sp != null) {
			final SharedPreferences.Editor editor = sp.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}
	/**
	 * Saves playlist. Broadcasts appropriate action.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		// A null playlist or a null or empty filename goes straight to ERROR_SAVING.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// The new cache replaces the field, so a cancel from onStartCommand can reach this
			// save.
			playlistCache = new PlaylistCache(playlist);
			if (playlistCache == null) {
				return;
			}
			try {
				playlistCache.save(this, filename);
				// A save cancelled meanwhile ends as ERROR_SAVING below.
				if (!playlistCache.isCancelled() && !playlistCache.hasFailed()) {
					setStatus(PlaylistStatus.SAVED);
					final Intent intent = new Intent();
					intent.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra(EXTRA_FILENAME, filename);
					this.sendBroadcast(intent);
					return;
				}
			}
			catch (final IOException e) {
				// An I/O failure falls through to ERROR_SAVING, as a cancelled or failed save
				// does.
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	/**
	 * These helpers read the persisted status, so they work from any ContextWrapper without a
	 * running service; the value stays until the next setStatus.
	 */
	static boolean isExpanding(ContextWrapper context) { 
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) { 
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) { 
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}


}
