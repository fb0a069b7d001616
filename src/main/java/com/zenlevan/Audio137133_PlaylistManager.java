/*
 * Runs playlist jobs one intent at a time on the IntentService worker thread. LOAD reads a stored
 * playlist through PlaylistCache and rejects it when it is too old. EXPAND builds a new playlist
 * from the current one plus tracks from string-array resources, using PlaylistExpander. SAVE
 * writes the current playlist through PlaylistCache. Every step goes through setStatus, which
 * keeps the status in a field and in private SharedPreferences so the static helpers can read it
 * from any Context, and each job announces its outcome by broadcast. The static currentPlaylist is
 * the shared state: LOAD and EXPAND set it, so EXPAND and SAVE need a prior LOAD or
 * setCurrentPlaylist.
 */
package com.zenlevan;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio137133_PlaylistManager extends IntentService {

	/**
	 * Shared by all instances and by callers of the static accessors; LOAD and EXPAND replace it
	 * only on success, so a failed job leaves the previous playlist in place.
	 */
	private static Playlist currentPlaylist;

	/**
	 * The current job's store and expander are written on the worker thread and read by
	 * onStartCommand and onDestroy on the main thread, hence volatile.
	 */
	private volatile PlaylistCache playlistStore;
	private volatile PlaylistExpander expander;

	/**
	 * Set by a CANCEL and never cleared in this instance, so any LOAD or EXPAND this instance
	 * handles afterwards ends as cancelled.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audio137133_PlaylistManager() {
		super("Audio137133_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns null on failure, stale data or cancellation. If the store reports cancelled, the
	 * status is left as the caller set it; if it reports failed, the status is ERROR_LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		playlistStore = new PlaylistCache();
		if (playlistStore != null) {
			// FileNotFoundException extends IOException, so it must be caught first to be reported
			// as NOT_FOUND rather than ERROR_LOADING.
			try {
				// Get time
				long now = System.currentTimeMillis();
				// Load playlist store
				playlistStore.load(this, filename);
				// Checks
				if (playlistStore.isCancelled() || playlistStore.hasFailed()) {
					// Bail
					if (playlistStore.hasFailed()) {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
				} else {
					// Example: with the default limit of one day (86,400,000 ms) and a store
					// written 25 hours ago, age is 90,000,000 ms, so the result is STALE; a
					// timestamp later than now gives a negative age and is stale too.
					long ageMillis = now - playlistStore.timestamp;
					// A non-positive maxAge means it's always ok to use the
					// locally-stored playlist, no matter how old it is.
					// Otherwise, check that the local playlist isn't to old.
					if ((0 < maxAgeMillis) && ((ageMillis < 0) || (ageMillis > maxAgeMillis))) {
						setStatus(PlaylistStatus.STALE);
					} else { // The playlist is OK to use
						// Generate the play list from local store
						playlist = playlistStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException e) { // no store file
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Reads the status persisted by setStatus, so it works from any Context without a running
	 * instance; with no stored value it returns UNKNOWN.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = context.getSharedPreferences("com.zenlevan.Audio137133.PlaylistManager", MODE_PRIVATE);
		if ((sp != null) && (sp.contains("STATUS"))) {
			status = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		Audio137133_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * Bad arguments, a failed or cancelled store and an IOException all end as ERROR_SAVING with
	 * an error broadcast; only a clean save reaches SAVED and the PLAYLIST_SAVED broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {

		if ((playlist == null) || (filename == null) || ("".equals(filename))) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		setStatus(PlaylistStatus.SAVING);

		playlistStore = new PlaylistCache(playlist);

		if (playlistStore != null) {
			try {
				playlistStore.save(this, filename);
				// A save cancelled meanwhile ends as ERROR_SAVING below.
				if (!playlistStore.isCancelled() && !playlistStore.hasFailed()) {
					setStatus(PlaylistStatus.SAVED);

					Intent i = new Intent();
					i.setAction("com.zenlevan.Audio137133.PlaylistManager.broadcast.PLAYLIST_SAVED");
					i.addCategory(Intent.CATEGORY_DEFAULT);
					i.putExtra("com.zenlevan.PlaylistManager.extra.FILENAME", filename);

					sendBroadcast(i);
					return;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * commit writes synchronously, so the status is stored before any broadcast that follows.
	 */
	private void setStatus(PlaylistStatus s) {
		status = s;
		SharedPreferences sp = this.getSharedPreferences("com.zenlevan.Audio137133.PlaylistManager", MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor e = sp.edit();
			if (e != null) {
				e.putString("STATUS", s.name());
				e.commit();
			}
		}
	}

	/**
	 * The status comes from the field, so setStatus must run first; filename and playlist id are
	 * added only when non-null, and EXPAND failures, for example, pass only the id.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent i = new Intent();
		i.setAction("com.zenlevan.Audio137133.PlaylistManager.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.zenlevan.PlaylistManager.extra.STATUS", status.name());

		if (filename != null) {
			i.putExtra("com.zenlevan.PlaylistManager.extra.FILENAME", filename);
		}

		if (playlistId != null) {
			i.putExtra("com.zenlevan.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}

		sendBroadcast(i);
	}

	static boolean isExpanding(ContextWrapper context) {
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A store that is saving is left running so the write is not interrupted; a load still
		// pending or running is flagged cancelled.
		if (status != PlaylistStatus.SAVING) {
			// Abort anything we might be in the middle of
			if (playlistStore != null) {
				if (playlistStore.isPending() || playlistStore.isRunning()) {
					playlistStore.state = TaskState.CANCELLED;
				}
			}
		}

		if (expander != null) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if ("com.zenlevan.Audio137133.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra("com.zenlevan.PlaylistManager.extra.FILENAME");
				final long maxAgeMillis = intent.getLongExtra("com.zenlevan.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);

				if ((filename == null) || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

				Playlist playlist = loadPlaylist(filename, maxAgeMillis);

				// Checked after the load because a CANCEL can arrive on the main thread at any
				// point during it.
				if (cancelled || ((playlistStore != null) && playlistStore.isCancelled()) || ((expander != null && expander.isCancelled()))) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				} else {
					if (playlist != null) {
						// Broadcast that it's done
						if (playlist != null) {
							Intent i = new Intent();
							i.setAction("com.zenlevan.Audio137133.PlaylistManager.broadcast.PLAYLIST_LOADED");
							i.addCategory(Intent.CATEGORY_DEFAULT);
							Audio137133_PlaylistManager.currentPlaylist = playlist;
							i.putExtra("com.zenlevan.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(i);
						}
					} else {
						Intent i = new Intent();
						i.setAction("com.zenlevan.Audio137133.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						i.addCategory(Intent.CATEGORY_DEFAULT);
						// Here the status is STALE, NOT_FOUND or ERROR_LOADING.
						i.putExtra("com.zenlevan.PlaylistManager.extra.STATUS", status.name());
						i.putExtra("com.zenlevan.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(i);
					}
				}
			}

			else if ("com.zenlevan.Audio137133.PlaylistManager.action.EXPAND".equals(action)) {
				// Update status
				setStatus(PlaylistStatus.EXPANDING);

				// Check currentPlaylist
				Playlist playlist = null;
				// Read once into a local so a setCurrentPlaylist during the expansion does not
				// change which playlist is expanded.
				Playlist current = Audio137133_PlaylistManager.currentPlaylist;

				if (current == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				} else {

					String playlistId = current.getId();

					// What kind of media do we want?
					int filesResId = intent.getIntExtra("com.zenlevan.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.zenlevan.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descResId = intent.getIntExtra("com.zenlevan.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int typesResId = intent.getIntExtra("com.zenlevan.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.zenlevan.PlaylistManager.extra.FILENAME");
					// A missing filename still passes this test, since only the empty string is
					// excluded; savePlaylist then rejects it with ERROR_SAVING.
					boolean save = (!"".equals(filename)) ? intent.getBooleanExtra("com.zenlevan.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false) : false;

					if (cancelled) {
						// Bail
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, current.getId());
						return;
					} else // Do it!
					if (current != null) {
						Resources resources = this.getResources();
						if (resources != null) {
							expander = new PlaylistExpander(current.getId(), current.getTitle());
							if (expander != null) {

								String[] filesArray = resources.getStringArray(filesResId);
								String[] titlesArray = resources.getStringArray(titlesResId);
								String[] descArray = resources.getStringArray(descResId);
								String[] typesArray = resources.getStringArray(typesResId);

								// The result keeps the current playlist's id, title, description,
								// image, author and tracks, with the tracks from the four resource
								// arrays appended.
								playlist = expander.withDescription(current.getDescription()).withImageUrl(current.getImageUrl()).withAuthor(current.getAuthor()).withTracks(current.getTracks()).addTracks(filesArray, titlesArray, descArray, typesArray).build();
							}
						}
					}
					// Cancellation wins over a built playlist: the result is dropped and the
					// current playlist is kept.
					if ((expander != null) && expander.isCancelled()) {
						// Bail
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (playlist != null) {

						setStatus(PlaylistStatus.EXPANDED);

						// Broadcast that it's done
						if (playlist != null) {
							Intent i = new Intent();
							i.setAction("com.zenlevan.Audio137133.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							i.addCategory(Intent.CATEGORY_DEFAULT);
							Audio137133_PlaylistManager.currentPlaylist = playlist;
							i.putExtra("com.zenlevan.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(i);
						}
						// Runs after the PLAYLIST_EXPANDED broadcast, so the status moves on from
						// EXPANDED to SAVING and then SAVED or ERROR_SAVING.
						if (save) {
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
			} else if ("com.zenlevan.Audio137133.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(Audio137133_PlaylistManager.currentPlaylist, intent.getStringExtra("com.zenlevan.PlaylistManager.extra.FILENAME"));
			} else if ("com.zenlevan.Audio137133.PlaylistManager.action.CANCEL".equals(action)) {
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// IntentService calls this on the main thread before queuing the intent, so a CANCEL
		// reaches a job the worker thread is still running; the intent is still queued and its
		// onHandleIntent branch does nothing.
		if ((intent != null) && ("com.zenlevan.Audio137133.PlaylistManager.action.CANCEL".equals(intent.getAction()))) {
			cancelled = true;
			if (playlistStore != null) {
				playlistStore.state = TaskState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			this.stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
