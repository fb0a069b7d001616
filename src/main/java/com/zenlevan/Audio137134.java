/*
 * Shows one playlist, built from the Audio137134 resource arrays or loaded and expanded through
 * Audio137134_PlaylistManager, and drives AudioService from list taps, transport buttons, options
 * menu and context menu. onCreate builds or requests the playlist; onStart binds the cache service
 * and then the player and registers both receivers; onStop saves, cancels, unbinds and
 * unregisters. The screen's playlist and the service's playlist are separate references that
 * playTrack, onClick and syncServicePlaylist keep handing over. Static methods taking the screen
 * as p update its fields from outside an instance, and a track-info lookup runs from the context
 * menu through dialog 3 to dialog 2.
 */
package com.zenlevan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * List screen for one playlist with transport controls, the twin of Audio137131. It keeps its own
 * Playlist and copies changes to the bound AudioService. Shuffle and repeat modes are persisted in
 * the "AudioActivity" shared preferences. Once the service connection finishes, a CacheSyncTask
 * brings the cache entries of the playlist in line with the player.
 */
public class Audio137134 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Static, so every instance of this screen shares it; it is read only through
	 * getResumeOnPrepare().
	 */
	private static boolean resumeOnPrepare = true;
	/**
	 * One helper for all instances; onCreate asks it whether the action bar uses home-as-up for
	 * the "list" screen.
	 */
	private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();
	/**
	 * Registered in onStart, unregistered and nulled in onStop, so null means no registration is
	 * active.
	 */
	private Audio137134PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * At most one sync task is kept: finishServiceBind cancels the previous one before starting
	 * another, and onStop cancels and drops it.
	 */
	private CacheSyncTask cacheSyncTask;
	/**
	 * Inflated in onCreateDialog(2) and reused by onPrepareDialog and onSaveInstanceState; null
	 * until that dialog is first created.
	 */
	private View trackInfoView;
	/**
	 * Scroll offset of the track-info dialog; written to the bundle only while that dialog shows,
	 * and reset to 0 by prepareTrackInfo for a new track.
	 */
	int trackInfoScrollY;
	/**
	 * Dialog 2 content, filled by applyTrackInfo and carried across recreation in the bundle;
	 * onPrepareDialog hides each row whose string is null or empty.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Set from the context menu before dialog 3 opens and cleared when a lookup ends. While set it
	 * goes into the bundle, and onCreate then loads the playlist with a maximum age of 0.
	 */
	AudioItem pendingItem;
	/**
	 * The running lookup task; onDestroy cancels it.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * volatile, so a write on one thread is seen by reads on another; it is saved in and restored
	 * from the bundle.
	 */
	volatile String lastFailedUrl;
	/**
	 * Whether the track list can be expanded by the playlist manager; it decides whether onRestart
	 * reloads and onStop saves the playlist.
	 */
	private boolean playlistExpandable;
	/**
	 * True only for a start without a saved bundle; populateList uses it for a one-time auto-play
	 * and then clears it.
	 */
	boolean initialLoad;
	/**
	 * List scroll state from onRestoreInstanceState, applied once in onResume and then dropped.
	 */
	private Parcelable listState;
	/**
	 * Null before the options menu exists and whenever the refresh action is removed from it.
	 */
	private MenuItem refreshItem;
	/**
	 * Remembers a spinner request made while refreshItem was null, so onCreateOptionsMenu can show
	 * the spinner once the item exists.
	 */
	private boolean progressWhenReady;
	/**
	 * Keeps the refresh item in the options menu; set for expandable playlists.
	 */
	private boolean needRefreshAction;
	/**
	 * Whether dialog 2 is showing; saved across recreation, and onPrepareDialog fills the dialog
	 * only while it is true.
	 */
	boolean showingTrackInfo;
	/**
	 * This screen's own reference; the service may hold the same playlist, another one or none.
	 */
	Playlist playlist;
	/**
	 * Looked up lazily; onStop nulls seekBar, and updateSeekBar looks it up again on every call.
	 */
	SeekBar seekBar;
	TextView timeCurrent;
	private TextView totalTimeView;
	private TextView trackTitleView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	/**
	 * Last text given to setTrackTitle, stored even when the title view is missing; saved in the
	 * bundle and shown again by onCreate.
	 */
	String statusText;
	/**
	 * Null until the player connection supplies it, and nulled again in onDestroy.
	 */
	AudioService service;
	private Audio137134AudioServiceReceiver audioServiceReceiver;
	/**
	 * The result of the bindService call in onStart; onStop unbinds the cache connection only
	 * while it is true.
	 */
	boolean cacheBound;
	AudioCacheService cacheService;
	/**
	 * -1 means the theme has not been read yet; onCreate fetches it once from ShareHelper.
	 */
	int themeIndex = -1;
	/**
	 * Created on first use and then reused by showToast, which only swaps its text before each
	 * show.
	 */
	private Toast toast = null;
	boolean serviceBound = false;
	/**
	 * onStart binds the player only when neither serviceBound nor bindRequested is set, and onStop
	 * unbinds when either is, then clears both.
	 */
	private boolean bindRequested = false;
	/**
	 * These flags gate the ringtone, notification, alarm and share context entries and the share
	 * action; the context entries are checked both when the menu is built and when an entry is
	 * chosen.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareActionEnabled = true;
	/**
	 * The blink phase of timeCurrent, toggled by PrimaryBlinkRunnable; it means nothing else.
	 */
	boolean showOnNextBlink = false;
	/**
	 * Created with the activity, so posted runnables run on the thread that created it, the UI
	 * thread of the activity.
	 */
	private final Handler handler = new Handler();
	/**
	 * Created once per instance, so the same objects are passed to bindService and later to
	 * unbindService, which needs the connection it was bound with.
	 */
	private ServiceConnection playerConnection = new PrimaryServiceConnection(this);
	private ServiceConnection cacheConnection = new PrimaryCacheConnection(this);
	/**
	 * progressHelper runs PrimaryBlinkRunnable between start and stop for the blinking time;
	 * progressUpdater is posted on the seek bar one second after updateSeekBar while the service
	 * plays.
	 */
	ProgressHelper progressHelper = new ProgressHelper(new PrimaryBlinkRunnable(this));
	Runnable progressUpdater = new PrimaryProgressRunnable(this);

	/**
	 * Builds "title (artist, album, year)" and leaves out each empty part, along with the brackets
	 * when all three are empty. For example, title "Song", artist "A" and year "1999" give "Song
	 * (A, 1999)". With no title the URI alone is used. The result is wrapped in listening_to,
	 * unless there is neither title nor URI (or no item): then it is "".
	 */
	private String buildNowPlayingText(AudioItem item) {
		String text;
		if (item != null) {
			text = item.getTitle();
			if (text != null && text.length() > 0) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				// Brackets appear only when at least one detail is present; a title with no
				// artist, album or year stays as it is.
				if (hasArtist || hasAlbum || hasYear) {
					String details = text + " (";
					if (hasArtist) {
						details = details + artist;
						if (hasAlbum) {
							details = details + ", " + album;
						}
						if (hasYear) {
							details = details + ", " + year;
						}
					}
					else if (hasAlbum) {
						details = details + album;
						if (hasYear) {
							details = details + ", " + year;
						}
					}
					else if (hasYear) {
						details = details + year;
					}
					text = details + ")";
				}
				// The URI is added after a space only for titled items that ask for it, e.g. "Song
				// (A)" followed by a space and the URI; untitled items already show the URI alone.
				if (item.shareWithUri()) {
					if (text.length() > 0) {
						text = text + " ";
					}
					text = text + item.getUri();
				}
			}
			else {
				String uri = item.getUri();
				if (uri != null && uri.length() > 0) {
					text = item.getUri();
				}
				else {
					text = "";
				}
			}
		}
		else {
			text = "";
		}
		// Empty text is returned unwrapped; buildShareIntent and the share entry then fall back to
		// the app title.
		return text.length() > 0 ? getString(R.string.listening_to, text) : text;
	}

	/**
	 * Checks, in this order, mounted external storage, a playlist, a valid index, a non-live track
	 * and, for the ringtone type only, telephony; the first check that fails shows its toast and
	 * nothing is started. Otherwise SetRingtoneService receives the item, the playlist folder and
	 * the type.
	 */
	private void setAsRingtone(final int position, final int type) {
		if ("mounted".equals(Environment.getExternalStorageState())) {
			if (this.playlist != null) {
				AudioItem item = null;
				if (this.playlist.isValidIndex(position)) {
					item = this.playlist.getItem(position);
				}
				if (item != null) {
					if (item.getTrackType().isLiveStream()) {
						// getRingtoneTypeName throws for anything but the three RingtoneManager
						// types, so callers pass only those.
						Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, this.getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
					}
					else if (!this.hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					}
					else {
						final Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.zenlevan.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.zenlevan.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
						intent.putExtra("com.zenlevan.SetRingtoneService.RINGTONE_TYPE", type);
						this.startService(intent);
					}
				}
				else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, this.getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager to load this screen's saved JSON; the result arrives later as one
	 * of the manager broadcasts that onStart registers for. onCreate passes 0 after a track-info
	 * dialog and a day otherwise, and onRestart passes a day.
	 */
	private void loadPlaylist(final long maxAgeMillisecs) {
		final Intent intent = new Intent("com.zenlevan.Audio137134.PlaylistManager.action.LOAD", null, this, Audio137134_PlaylistManager.class);
		intent.putExtra("com.zenlevan.PlaylistManager.extra.FILENAME", "Audio137134_playlist.json");
		intent.putExtra("com.zenlevan.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
		this.startService(intent);
	}

	void populateList(final ListView listView) {
		if (listView != null) {
			// The first call creates the adapter; later calls give the existing adapter the new
			// playlist instead of replacing it.
			if (this.getListAdapter() == null) {
				this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio137134));
			}
			else {
				final PlaylistAdapter adapter = (PlaylistAdapter)this.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(this.playlist);
				}
			}
			// getPreferences is this activity's own file, where saveListPosition stored the row
			// and offset; without saved values the list goes to row 0 at offset 0.
			final SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				final int listIndex = prefs.getInt("listIndex", 0);
				final int listTop = prefs.getInt("listTop", 0);
				this.getListView().setSelectionFromTop(listIndex, listTop);
			}
			// One-time auto-play on a fresh start, once both playlist and service are known. A
			// stopped service, or one paused on another playlist, starts track 0; a service paused
			// on this playlist, or one playing, is left alone. Without a service the flag stays
			// set, so a later call after connecting still runs this check.
			if (this.initialLoad && this.playlist != null && this.service != null) {
				final boolean samePlaylist = this.playlist.isSamePlaylist(this.service.getPlaylist());
				if (this.service.isStopped() || (this.service.isPaused() && !samePlaylist)) {
					this.playTrack(0);
				}
				this.initialLoad = false;
			}
		}
	}

	/**
	 * Fills the track-info dialog fields from a stream lookup. Non-empty metadata adds the stream
	 * title after a blank line and builds the listener summary. Artist, album and year are always
	 * cleared here.
	 */
	static void applyTrackInfo(final Audio137134 p, AudioItem item, TrackResult metadata) {
		// Identity comparison against the shared empty instance, which stream-statistics lookups use to
		// mean "no metadata".
		if (metadata != null && metadata != TrackResult.empty()) {
			String separator = System.getProperty("line.separator");
			// E.g. title "Radio" and stream title "Jazz hour" give "Radio", a blank line, then
			// "Jazz hour".
			if (metadata.getStreamTitle().length() > 0) {
				p.trackInfoTitle = item.getTitle() + separator + separator + metadata.getStreamTitle();
			}
			else {
				p.trackInfoTitle = item.getTitle();
			}
			// Any non-zero status reads as online; the listener, peak, maximum and bitrate lines
			// follow, one per line.
			p.trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? p.getString(R.string.metadata_status_online)
							: p.getString(R.string.metadata_status_offline))
					.append(separator)
					.append(p.getString(R.string.metadata_current_listeners,
							metadata.getCurrentListeners(), metadata.getUniqueListeners()))
					.append(separator)
					.append(p.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()))
					.append(separator)
					.append(p.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()))
					.append(separator)
					.append(p.getString(R.string.metadata_bitrate, metadata.getBitrate()))
					.toString();
		}
		else {
			p.trackInfoTitle = item.getTitle();
			p.trackInfoShoutcast = "";
		}
		p.trackInfoArtist = "";
		p.trackInfoAlbum = "";
		p.trackInfoYear = "";
		p.trackInfoDescription = item.getDescription();
	}

	/**
	 * Both lookup fields are cleared first, so a later save no longer records the item as in
	 * flight; the result is then shown by PrimaryResultRunnable on the handler's thread.
	 */
	static void onTrackInfoLoaded(final Audio137134 p, AudioItem item, TrackResult metadata) {
		p.trackInfoTask = null;
		p.pendingItem = null;
		if (p.handler != null) {
			p.handler.post(new PrimaryResultRunnable(p, item, metadata));
		}
	}

	/**
	 * The end of a local or remote lookup drops the pending item, the half of onTrackInfoLoaded's
	 * clear that the track-info helpers call here. The action-bar spinner is hidden by the
	 * instance method hideRefreshProgress().
	 */
	static void clearPendingItem(final Audio137134 p) {
		p.pendingItem = null;
	}

	/**
	 * The other half: the task. The info strings are kept, as dialog 2 shows them.
	 */
	static void clearTrackInfoTask(final Audio137134 p) {
		p.trackInfoTask = null;
	}

	// A new track's dialog starts at its top; ScrollToRunnable restores only a saved offset.
	static void prepareTrackInfo(final Audio137134 p) {
		p.trackInfoScrollY = 0;
	}

	/**
	 * Any mode other than SHUFFLE, through the default branch as well, shows the off icon.
	 */
	private void updateShuffleIcon(final PlaylistMode currentMode) {
		final ImageView shuffleImage = (ImageView)this.findViewById(R.id.indicator_shuffle);
		if (shuffleImage != null) {
			switch (currentMode) {
				case SEQUENTIAL: {
					shuffleImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				}
				case SHUFFLE: {
					shuffleImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				}
				default: {
					shuffleImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				}
			}
		}
	}

	private void setShuffleMode(final PlaylistMode newMode, final String message) {
		if (this.playlist != null) {
			this.playlist.setPlaylistMode(newMode);
			// Only switching shuffle on reorders the playlist; switching to sequential just
			// changes the mode.
			if (newMode == PlaylistMode.SHUFFLE) {
				this.playlist.shuffle();
			}
		}
		Playlist servicePlaylist = null;
		if (this.service != null) {
			servicePlaylist = this.service.getPlaylist();
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(newMode);
			// The service's playlist is shuffled on its own only when it does not hold the same
			// tracks as this screen's playlist, which was shuffled just above.
			if (newMode == PlaylistMode.SHUFFLE && (this.playlist == null || !servicePlaylist.hasSameTracks(this.playlist))) {
				servicePlaylist.shuffle();
			}
		}
		this.updateShuffleIcon(newMode);
		// Stored in the shared "com.zenlevan.AudioActivity" file, from which getPlaylistMode reads
		// it back; commit writes it before returning.
		final SharedPreferences prefs = this.getSharedPreferences("com.zenlevan.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", newMode.name());
				editor.commit();
			}
		}
		// Menu callers pass null and get no toast; the shuffle indicator passes a message.
		if (message != null && message.length() > 0) {
			this.showToast(message);
		}
	}

	/**
	 * Modes without their own icon show repeat-off.
	 */
	private void updateRepeatIcon(final RepeatMode currentMode) {
		final ImageView repeatImage = (ImageView)this.findViewById(R.id.indicator_repeat);
		if (repeatImage != null) {
			switch (currentMode) {
				case OFF: {
					repeatImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				}
				case ONE_TRACK: {
					repeatImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				}
				case ALL_TRACKS: {
					repeatImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				}
				default: {
					repeatImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				}
			}
		}
	}

	/**
	 * Updates the service, the local playlist, the icon and the stored REPEAT_MODE; a missing
	 * service or playlist is skipped, and the preference is written either way.
	 */
	private void setRepeatMode(final RepeatMode newMode, final String message) {
		if (this.service != null) {
			this.service.setRepeatMode(newMode);
		}
		if (this.playlist != null) {
			this.playlist.setRepeatMode(newMode);
		}
		this.updateRepeatIcon(newMode);
		final SharedPreferences prefs = this.getSharedPreferences("com.zenlevan.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", newMode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			this.showToast(message);
		}
	}

	void updatePlayPauseButtons(final boolean servicePlaying) {
		// Pause shows only when the service plays and holds this playlist; a service playing
		// another playlist leaves play visible here.
		final boolean showPause = servicePlaying && this.isPlayingPlaylist();
		if (this.playButton == null) {
			this.playButton = (ImageButton)this.findViewById(R.id.play);
		}
		if (this.playButton != null) {
			if (showPause) {
				this.playButton.setVisibility(View.GONE);
			}
			else {
				this.playButton.setVisibility(View.VISIBLE);
			}
		}
		if (this.pauseButton == null) {
			this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
		}
		if (this.pauseButton != null) {
			if (showPause) {
				this.pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				this.pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A cache entry is in use while its cached file is present: the cache service is bound, the
	 * key is non-empty and its file exists. CacheSyncTask keeps the downloaded flag only for such
	 * entries, on its worker thread.
	 */
	static boolean isCached(final Audio137134 p, final String key) {
		return p.cacheService != null && key != null && key.length() > 0 && new File(p.cacheService.getFinalPath(key)).exists();
	}

	/**
	 * A null URI never counts as new. lastFailedUrl survives recreation through the saved state.
	 */
	boolean isNotLastFailedUrl(String uri) {
		return uri != null && !uri.equals(this.lastFailedUrl);
	}

	/**
	 * Moves the playlist cursor, hands the playlist to the service and sends it a play intent
	 * carrying the index. If the service is not bound yet, it binds with the same intent (BIND_AUTO_CREATE
	 * creates the service if needed).
	 */
	void playTrack(final int position) {
		if (this.playlist != null) {
			// The cursor moves even when no service is bound yet.
			this.playlist.setCurrentIndex(position);
		}
		// getListAdapter() must already be set, which populateList does; a null row or a missing
		// service skips everything below.
		if ((AudioItem)this.getListAdapter().getItem(position) != null && this.service != null) {
			this.service.setPlaylist(this.playlist);
			this.service.updatePlaylist();
			// Cleared before the play intent is sent.
			this.service.setResumeOnPrepare(false);
			final Intent playIntent = new Intent(this.service.getPlayAction(), null, this, this.service.getClass());
			playIntent.putExtra("com.zenlevan.extra.TRACK_INDEX", position);
			this.startService(playIntent);
			// Dropping the cached title view makes the next updateSeekBar look it up and set the
			// service's now-playing text again.
			this.trackTitleView = null;
			if (!this.serviceBound) {
				this.bindRequested = true;
				// Binds with the play intent itself; bindRequested then stops onStart from binding
				// a second time.
				this.bindService(playIntent, this.playerConnection, BIND_AUTO_CREATE);
			}
			else {
				this.updateSeekBar();
			}
		}
	}

	// Hands a reloaded playlist to the service, keeping its current track where possible.
	void syncServicePlaylist(Playlist loadedPlaylist) {
		if (this.service != null && loadedPlaylist != null) {
			Playlist servicePlaylist = this.service.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.checkState();
				// When the service already matches this screen's playlist, the track search is
				// skipped and only the player state is copied.
				if (!servicePlaylist.matches(this.playlist)) {
					// A service on an unrelated playlist keeps it, and nothing is handed over.
					if (!servicePlaylist.isSamePlaylist(loadedPlaylist)) {
						return;
					}
					// The service's index is kept if it still points at the item being played;
					// otherwise the item is looked up in the loaded list, first as an item and
					// then by URI. E.g. an item playing at 3 that now sits at 5 gives 5; one no
					// longer present gives -1, and the loaded cursor stays where it was.
					int trackToPlay = servicePlaylist.getCurrentIndex();
					if (trackToPlay == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(trackToPlay), this.service.getCurrentItem())) {
						AudioItem currentItem = this.service.getCurrentItem();
						if (currentItem != null) {
							trackToPlay = loadedPlaylist.indexOf(currentItem);
							if (trackToPlay == -1) {
								trackToPlay = loadedPlaylist.indexOfUri(currentItem.getUri());
							}
						}
						else {
							trackToPlay = -1;
						}
					}
					if (loadedPlaylist.isValidIndex(trackToPlay)) {
						loadedPlaylist.setCurrentIndex(trackToPlay);
					}
				}
				// The loaded playlist takes the service's current player state.
				loadedPlaylist.setPlayerState(this.service.getState());
			}
			// Also reached when the service has no playlist yet; it then simply takes the loaded
			// one.
			this.service.setPlaylist(loadedPlaylist);
			this.service.updatePlaylist();
		}
	}

	private void showToast(final String text) {
		if (text != null && text.length() > 0) {
			if (this.toast == null) {
				this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (this.toast != null) {
				this.toast.setText(text);
				this.toast.show();
			}
		}
	}

	private String getRingtoneTypeName(final int type) {
		String typeName;
		switch (type) {
			case RingtoneManager.TYPE_RINGTONE: {
				typeName = this.getString(R.string.ringtone);
				break;
			}
			case RingtoneManager.TYPE_NOTIFICATION: {
				typeName = this.getString(R.string.notification_sound);
				break;
			}
			case RingtoneManager.TYPE_ALARM: {
				typeName = this.getString(R.string.alarm_sound);
				break;
			}
			default: {
				// Only the three types offered in the context menu have names.
				throw new IllegalArgumentException("Invalid type: " + type);
			}
		}
		return typeName;
	}

	/**
	 * Looks its view up lazily and does nothing when the layout lacks it; setTimeCurrent below
	 * works the same way.
	 */
	private void setTotalTime(final String s) {
		if (this.totalTimeView == null) {
			this.totalTimeView = (TextView)this.findViewById(R.id.time_total);
		}
		if (this.totalTimeView != null) {
			this.totalTimeView.setText(s);
		}
	}

	final void setTimeCurrent(final String currentTime) {
		if (this.timeCurrent == null) {
			this.timeCurrent = (TextView)this.findViewById(R.id.time_current);
		}
		if (this.timeCurrent != null) {
			this.timeCurrent.setText(currentTime);
		}
	}

	final void expandPlaylist() {
		final Intent intent = new Intent("com.zenlevan.Audio137134.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio137134_PlaylistManager.class);
		// The playlist is built with folder, modes and owner but no tracks and placed in the
		// manager's static slot; the intent names the four resource arrays and asks for a save
		// under the JSON name after expanding.
		final Playlist p = new PlaylistBuilder(this).setFolder("Audio137134/playlist_598317_568430_137134").setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
		if (p != null) {
			Audio137134_PlaylistManager.setCurrentPlaylist(p);
			intent.putExtra("com.zenlevan.PlaylistManager.extra.FILES_RES_ID", R.array.Audio137134_track_files);
			intent.putExtra("com.zenlevan.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio137134_track_titles);
			intent.putExtra("com.zenlevan.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio137134_track_descriptions);
			intent.putExtra("com.zenlevan.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio137134_track_types);
			intent.putExtra("com.zenlevan.PlaylistManager.extra.FILENAME", "Audio137134_playlist.json");
			intent.putExtra("com.zenlevan.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			this.startService(intent);
			// The spinner stays until hideRefreshProgress, which onStop also calls.
			this.showRefreshProgress();
		}
		else {
			// Without a playlist object the list is redrawn with the current playlist.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			this.populateList(this.getListView());
		}
	}

	/**
	 * statusText is stored before the view lookup, so it is kept even when the title view is
	 * absent.
	 */
	final void setTrackTitle(final String title) {
		this.statusText = title;
		if (this.trackTitleView == null) {
			this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
		}
		if (this.trackTitleView != null) {
			this.trackTitleView.setText(title);
		}
	}

	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		final SharedPreferences prefs = this.getSharedPreferences("com.zenlevan.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			// A stored name always wins: valueOf never returns null and throws on a name that is
			// no RepeatMode, so the fallbacks below run only if getSharedPreferences returns null.
			// A missing key reads as OFF.
			repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (repeatMode == null) {
			if (this.playlist != null) {
				repeatMode = this.playlist.getRepeatMode();
			}
			else if (this.service != null) {
				repeatMode = this.service.getRepeatMode();
			}
			else {
				repeatMode = RepeatMode.OFF;
			}
		}
		return repeatMode;
	}

	final PlaylistMode getPlaylistMode() {
		PlaylistMode playlistMode = null;
		final SharedPreferences prefs = this.getSharedPreferences("com.zenlevan.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			// As in getRepeatMode, a missing key reads as SEQUENTIAL, and the fallbacks run only
			// without a preferences object.
			playlistMode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		if (playlistMode == null) {
			if (this.playlist != null) {
				playlistMode = this.playlist.getPlaylistMode();
			}
			else if (this.service != null) {
				playlistMode = this.service.getPlaylistMode();
			}
			else {
				playlistMode = PlaylistMode.SEQUENTIAL;
			}
		}
		return playlistMode;
	}

	private void saveListPosition() {
		// Stores the first visible row and the pixel top of its view; e.g. row 12 scrolled 30
		// pixels under the top gives 12 and -30, which populateList passes to setSelectionFromTop.
		final int index = this.getListView().getFirstVisiblePosition();
		final View v = this.getListView().getChildAt(0);
		final int top = (v == null) ? 0 : v.getTop();
		final SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				// Player state and current index go to the same per-activity file, not the shared
				// mode file.
				if (this.playlist != null) {
					editor.putString("playerState", this.playlist.getPlayerState().name());
					editor.putInt("currentTrack", this.playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	final boolean isPlayingPlaylist() {
		// True whenever the service holds this playlist, whether it is playing, paused or stopped.
		return this.service != null && this.playlist != null && this.playlist.isSamePlaylist(this.service.getPlaylist());
	}

	void stopTimeBlink() {
		if (this.progressHelper != null && this.timeCurrent != null) {
			this.progressHelper.stop();
			// The blink may have left the time hidden, so it is made visible once stopped; before
			// timeCurrent is looked up nothing happens.
			this.timeCurrent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * PHONE_TYPE_NONE means no radio. When there is no TelephonyManager, the device is treated as
	 * having telephony.
	 */
	private boolean hasTelephony() {
		// "phone" is the telephony system service name.
		final TelephonyManager manager = (TelephonyManager)this.getSystemService("phone");
		return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	private Intent buildShareIntent() {
		String shareText = "";
		// A prepared service supplies the text even when it plays another playlist; otherwise this
		// playlist's current item is used, and an empty result falls back to the app title.
		if (this.service != null && this.service.isPrepared()) {
			String nowPlayingText = this.service.getNowPlayingText();
			// The no_track text is not shared; the URI may still be added below.
			if (nowPlayingText != null && nowPlayingText.length() > 0 && !nowPlayingText.equals(this.getString(R.string.no_track))) {
				shareText = this.getString(R.string.listening_to, nowPlayingText);
			}
			final AudioItem currentItem = this.service.getCurrentItem();
			if (currentItem != null && currentItem.shareWithUri()) {
				if (shareText.length() > 0) {
					shareText = shareText + " ";
				}
				shareText = shareText + currentItem.getUri();
			}
		}
		else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
			shareText = this.buildNowPlayingText(this.playlist.getCurrentItem());
		}
		if (shareText.length() == 0) {
			shareText = this.getString(R.string.listening_to, ShareHelper.getAppTitle(this, this.themeIndex));
		}
		final Intent sendIntent = new Intent("android.intent.action.SEND");
		sendIntent.setType("text/plain");
		sendIntent.putExtra("android.intent.extra.TEXT", shareText);
		return sendIntent;
	}

	private void showRefreshProgress() {
		// Before the menu exists the request is only recorded; onCreateOptionsMenu calls back here
		// once refreshItem is set.
		if (this.refreshItem != null) {
			this.refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			this.progressWhenReady = false;
		}
		else {
			this.progressWhenReady = true;
		}
	}

	/**
	 * Zeroes progress and time without touching the maximum or the total time.
	 */
	void resetSeekBar() {
		if (this.seekBar == null) {
			this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
		}
		if (this.seekBar != null) {
			this.seekBar.setProgress(0);
		}
		this.setTimeCurrent("0:00");
	}

	final void hideRefreshProgress() {
		if (this.refreshItem != null) {
			this.refreshItem.setActionView(null);
		}
		this.progressWhenReady = false;
	}

	final void updateSeekBar() {
		// Looked up on every call, since onStop nulls the field.
		this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
		if (this.seekBar != null) {
			// Enabled only when this playlist is the service's; otherwise the bar is disabled and
			// left as it is.
			if (this.service != null && this.isPlayingPlaylist()) {
				this.seekBar.setEnabled(true);
				if (this.service.isPrepared()) {
					// The maximum is the track's duration, the same measure as the positions from
					// getPosition.
					this.seekBar.setMax(this.service.getDuration());
					// The title is set only after playTrack or onStop has dropped the title view.
					if (this.trackTitleView == null) {
						this.setTrackTitle(this.service.getNowPlayingText());
					}
					final int currentPosition = this.service.getPosition();
					// -1 from getPosition, like -1 from getDuration below, is shown as 0:00.
					if (currentPosition != -1) {
						this.seekBar.setProgress(currentPosition);
						this.setTimeCurrent(TimeFormatter.format(currentPosition));
					}
					else {
						this.seekBar.setProgress(0);
						this.setTimeCurrent("0:00");
					}
					final int totalTime = this.service.getDuration();
					if (totalTime != -1) {
						this.setTotalTime(TimeFormatter.format(totalTime));
					}
					else {
						this.setTotalTime("0:00");
					}
					if (this.service.isPlaying()) {
						// progressUpdater is posted only while playing, so a paused track shows a
						// still position.
						this.seekBar.postDelayed(this.progressUpdater, 1000L);
					}
				}
				else {
					this.seekBar.setProgress(0);
				}
				// A new listener is set on each call.
				this.seekBar.setOnSeekBarChangeListener(new PrimarySeekBarListener(this));
				this.updatePlayPauseButtons(this.service.isPlaying());
			}
			else {
				this.seekBar.setEnabled(false);
			}
		}
	}

	final void savePlaylist() {
		final Intent intent = new Intent("com.zenlevan.Audio137134.PlaylistManager.action.SAVE", null, this, Audio137134_PlaylistManager.class);
		intent.putExtra("com.zenlevan.PlaylistManager.extra.FILENAME", "Audio137134_playlist.json");
		// The playlist goes into the manager's static slot before the service starts, since the
		// intent carries only the file name.
		Audio137134_PlaylistManager.setCurrentPlaylist(this.playlist);
		this.startService(intent);
	}

	/**
	 * Stopped again by stopTimeBlink, which also makes the time visible.
	 */
	void startTimeBlink() {
		if (this.progressHelper != null) {
			this.progressHelper.start();
		}
	}

	void updateModeIcons() {
		// Icons follow the stored preferences, not the playlist objects.
		this.updateShuffleIcon(this.getPlaylistMode());
		this.updateRepeatIcon(this.getRepeatMode());
	}

	/**
	 * The resume-on-prepare setting that PrimaryServiceConnection hands to the service when it
	 * connects with this playlist.
	 */
	static boolean getResumeOnPrepare() {
		return resumeOnPrepare;
	}

	// Playback state lives in the service and the views, so there is no static state to refresh.
	static void refreshPlaybackUi() {
	}

	// A service found paused gets the paused UI: updateSeekBar has shown play, and the time
	// blinks. Playback is not resumed.
	static void restorePausedState(final Audio137134 p) {
		p.startTimeBlink();
	}

	// Redraws the rows once the service is bound, so the now-playing row shows its state.
	static void applyStartState(final Audio137134 p) {
		final BaseAdapter adapter = (BaseAdapter)p.getListAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// Restores the list scroll; on the initial load populateList also starts the one-time auto-play.
	static void applyStartPosition(final Audio137134 p) {
		p.populateList(p.getListView());
	}

	/**
	 * Runs last on every connect: the mode icons are set, and a CacheSyncTask brings the cache
	 * entries in line with the player. The task needs its player set before execute.
	 */
	static void finishServiceBind(final Audio137134 p) {
		p.updateModeIcons();
		if (p.cacheSyncTask != null) {
			// The previous task is cancelled before a new one starts, so only the newest task is
			// kept.
			p.cacheSyncTask.cancel(true);
		}
		p.cacheSyncTask = new CacheSyncTask();
		p.cacheSyncTask.player = p;
		p.cacheSyncTask.execute();
	}

	// Every cache use checks cacheService, so dropping it stops them.
	static void onCacheDisconnected(final Audio137134 p) {
		p.cacheService = null;
	}

	@Override
	public void onBackPressed() {
		// The helper runs before super, which finishes the activity.
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(final View view) {
		if (view != null) {
			final int id = view.getId();
			if (id == R.id.play) {
				// Play hands this playlist to the service and plays its current index, or 0 with
				// no playlist; an index of -1 is sent as it is.
				if (this.service != null) {
					this.service.setPlaylist(this.playlist);
					this.service.updatePlaylist();
					final Intent playIntent = new Intent(this.service.getPlayAction(), null, this, this.service.getClass());
					int trackIndex = 0;
					if (this.playlist != null) {
						trackIndex = this.playlist.getCurrentIndex();
					}
					playIntent.putExtra("com.zenlevan.extra.TRACK_INDEX", trackIndex);
					// PLAYER_TYPE 0 is the same value onStart binds with.
					playIntent.putExtra("com.zenlevan.extra.PLAYER_TYPE", 0);
					this.startService(playIntent);
				}
			}
			else if (id == R.id.pause) {
				if (this.service != null) {
					final Intent pauseIntent = new Intent(this.service.getPauseAction(), null, this, this.service.getClass());
					this.startService(pauseIntent);
				}
			}
			else if (id == R.id.stop) {
				if (this.service != null) {
					final Intent stopIntent = new Intent(this.service.getStopAction(), null, this, this.service.getClass());
					this.startService(stopIntent);
				}
			}
			else if (id == R.id.prev) {
				// With this playlist in the service, prev and next go to the service; otherwise
				// only the local cursor moves and the rows redraw, without starting playback.
				if (this.isPlayingPlaylist()) {
					final Intent prevIntent = new Intent(this.service.getPreviousAction(), null, this, this.service.getClass());
					this.startService(prevIntent);
				}
				else if (this.playlist != null) {
					this.playlist.moveToPrevious();
					final BaseAdapter itemAdapter = (BaseAdapter)this.getListAdapter();
					if (itemAdapter != null) {
						itemAdapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.next) {
				if (this.isPlayingPlaylist()) {
					final Intent nextIntent = new Intent(this.service.getNextAction(), null, this, this.service.getClass());
					this.startService(nextIntent);
				}
				else if (this.playlist != null) {
					this.playlist.moveToNext(AdvanceReason.MANUAL);
					final BaseAdapter itemAdapter = (BaseAdapter)this.getListAdapter();
					if (itemAdapter != null) {
						itemAdapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.indicator_shuffle_box) {
				// Any mode other than SEQUENTIAL counts as on, so a tap turns it off.
				if (this.getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					this.setShuffleMode(PlaylistMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
				}
				else {
					this.setShuffleMode(PlaylistMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (id == R.id.indicator_repeat_box) {
				final RepeatMode repeatMode = this.getRepeatMode();
				// Taps cycle OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
				switch (repeatMode) {
					case OFF: {
						this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
						break;
					}
					case ONE_TRACK: {
						this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
						break;
					}
					case ALL_TRACKS: {
						this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
						break;
					}
					default: {
						break;
					}
				}
			}
		}
	}

	/**
	 * The item id is the row position set in onCreateContextMenu, which is the playlist index.
	 * Group 3 (alarm) uses ringtone type 4.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int itemId = item.getItemId();
		boolean handled;
		// An item id of -1 is left to super.
		if (itemId != -1) {
			int position = itemId;
			switch (item.getGroupId()) {
				case 1: {
					if (this.ringtoneEnabled) {
						this.setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
					}
					break;
				}
				case 2: {
					if (this.notificationEnabled) {
						this.setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				}
				case 3: {
					if (this.alarmEnabled) {
						this.setAsRingtone(position, RingtoneManager.TYPE_ALARM);
					}
					break;
				}
				case 4: {
					if (this.shareEnabled) {
						Intent sendIntent;
						if (this.playlist != null) {
							// The position came from a valid row in onCreateContextMenu, so it is
							// used without another index check.
							AudioItem selectedItem = this.playlist.getItem(position);
							if (selectedItem != null) {
								String text = this.buildNowPlayingText(selectedItem);
								String shareText = text.length() == 0
										? this.getString(R.string.listening_to, ShareHelper.getAppTitle(this, this.themeIndex)) : text;
								sendIntent = new Intent("android.intent.action.SEND");
								sendIntent.setType("text/plain");
								sendIntent.putExtra("android.intent.extra.TEXT", shareText);
							}
							else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
								sendIntent = null;
							}
						}
						else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
							sendIntent = null;
						}
						if (sendIntent != null) {
							this.startActivity(sendIntent);
						}
					}
					break;
				}
				case 6: {
					if (this.playlist != null) {
						AudioItem selectedItem = this.playlist.getItem(position);
						if (selectedItem != null) {
							// onPrepareDialog(3) reads pendingItem and starts the lookup.
							this.pendingItem = selectedItem;
							this.showDialog(3);
						}
					}
					break;
				}
				default: {
					// Unknown groups return straight from super, skipping handled = true.
					return super.onContextItemSelected(item);
				}
			}
			handled = true;
		}
		else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.audio_list);
		final ViewStub musicControlsStub = (ViewStub)this.findViewById(R.id.music_controls);
		if (musicControlsStub != null) {
			musicControlsStub.setLayoutResource(R.layout.music_controls);
			// View.NO_ID keeps the inflated layout's own id.
			musicControlsStub.setInflatedId(View.NO_ID);
			final View musicControlsLayout = musicControlsStub.inflate();
			if (musicControlsLayout == null) {
				musicControlsStub.setVisibility(View.GONE);
			}
			else {
				final TextView titleView = (TextView)musicControlsLayout.findViewById(R.id.track_title);
				if (titleView != null) {
					try {
						// A colour string that cannot be parsed throws IllegalArgumentException,
						// and the title keeps its layout colour.
						titleView.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch (IllegalArgumentException ex) {}
				}
			}
		}
		if (this.playButton == null) {
			this.playButton = (ImageButton)this.findViewById(R.id.play);
		}
		if (this.playButton != null) {
			this.playButton.setOnClickListener(this);
		}
		if (this.pauseButton == null) {
			this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
		}
		if (this.pauseButton != null) {
			this.pauseButton.setOnClickListener(this);
		}
		final ImageButton prevButton = (ImageButton)this.findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		final ImageButton nextButton = (ImageButton)this.findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		final View shuffleIndicator = this.findViewById(R.id.indicator_shuffle_box);
		if (shuffleIndicator != null) {
			shuffleIndicator.setOnClickListener(this);
		}
		final View repeatIndicator = this.findViewById(R.id.indicator_repeat_box);
		if (repeatIndicator != null) {
			repeatIndicator.setOnClickListener(this);
		}
		if (this.themeIndex == -1) {
			this.themeIndex = ShareHelper.getThemeIndex(this);
		}
		final ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			ShareHelper.setupActionBar(actionBar, false, Audio137134.homeAsUpHelper.shouldUseHomeAsUp(this, "list"));
			ShareHelper.applyTheme(this, actionBar, this.themeIndex);
		}
		final ListView listView = this.getListView();
		this.registerForContextMenu(listView);
		final View bgFrosting = this.findViewById(R.id.background_frosting);
		if (bgFrosting != null) {
			bgFrosting.setBackgroundColor(2134061875);
		}
		boolean trackInfoWasLoading = false;
		// Restores dialog and title state; a pending item means a lookup was running when the
		// screen went away.
		if (savedInstanceState != null) {
			this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			this.lastFailedUrl = savedInstanceState.getString("LastBad7Html");
			this.pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			if (this.pendingItem != null) {
				trackInfoWasLoading = true;
			}
			this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			this.statusText = savedInstanceState.getString("StatusText");
			if (this.statusText != null) {
				this.setTrackTitle(this.statusText);
			}
			this.progressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		this.initialLoad = (savedInstanceState == null);
		// While the manager is still loading or expanding, no new request is sent.
		if (!Audio137134_PlaylistManager.isLoadingOrExpanding(this)) {
			this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio137134_track_types, R.array.Audio137134_track_files);
			if (this.playlistExpandable) {
				this.needRefreshAction = true;
				// Expandable lists are loaded from the saved JSON, with a maximum age of 0 when a
				// track-info dialog was showing or loading and a day otherwise.
				this.loadPlaylist(showingTrackInfo || trackInfoWasLoading ? 0L : DateUtils.DAY_IN_MILLIS);
			}
			else {
				// A list that cannot be expanded is built straight from the four resource arrays
				// and shown at once.
				this.playlist = new PlaylistBuilder(this).setFolder("Audio137134/playlist_598317_568430_137134").addTracks(this, R.array.Audio137134_track_files, R.array.Audio137134_track_titles, R.array.Audio137134_track_descriptions, R.array.Audio137134_track_types).setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
				this.populateList(listView);
			}
		}
		else {
			// With a bundle the flags restored above are kept; a fresh start computes them.
			if (savedInstanceState == null) {
				this.needRefreshAction = (this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio137134_track_types, R.array.Audio137134_track_files));
			}
			if (Audio137134_PlaylistManager.isExpanding(this)) {
				// An expansion in progress gets its spinner back.
				this.showRefreshProgress();
			}
		}
		// STREAM_MUSIC: the volume keys change media volume on this screen.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LifecycleHelper.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));
		WindowHelper.apply(this);
	}

	/**
	 * The item id is the row position, which onContextItemSelected uses as the index. Track info
	 * appears only for a non-null item, and ringtone only on devices with telephony.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position;
		// Rows outside the playlist get no entries at all.
		if (this.playlist != null && this.playlist.isValidIndex(position)) {
			AudioItem item = this.playlist.getItem(position);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// The ringtone entry needs telephony as well as its flag.
			if (this.ringtoneEnabled && this.hasTelephony()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (this.notificationEnabled) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (this.alarmEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (this.shareEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case 0: {
				dialog = AboutDialogs.createAboutDialog(this);
				break;
			}
			case 2: {
				// A managed dialog is created once per id, so this view is inflated once and
				// refilled in onPrepareDialog on each show.
				this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView)
						.setPositiveButton(android.R.string.ok, new PrimaryClickListener(this))
						.setOnCancelListener(new PrimaryCancelListener(this)).create();
				break;
			}
			case 3: {
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(this.getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				// Cancelling the progress dialog goes to CancelTaskListener.
				progressDialog.setOnCancelListener(new CancelTaskListener(this));
				break;
			}
			default: {
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (this.shareActionEnabled) {
			final MenuItem actionItem = menu.findItem(R.id.share);
			if (actionItem != null) {
				final ShareActionProvider shareActionProvider = (ShareActionProvider)actionItem.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					// The share intent is built here, from whatever plays when the menu is
					// created.
					shareActionProvider.setShareIntent(this.buildShareIntent());
				}
			}
		}
		else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		if (this.needRefreshAction) {
			// A spinner requested before the menu existed is shown now.
			this.refreshItem = menu.findItem(R.id.refresh);
			if (this.progressWhenReady) {
				this.showRefreshProgress();
			}
		}
		else {
			this.refreshItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels any track-info lookup and drops the service reference. Unbinding already happened
	 * in onStop.
	 */
	@Override
	protected void onDestroy() {
		LifecycleHelper.onDestroy(this);
		super.onDestroy();
		if (this.trackInfoTask != null) {
			this.trackInfoTask.cancel(true);
			this.trackInfoTask = null;
		}
		this.pendingItem = null;
		this.service = null;
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// Negative positions are not played.
		if (position >= 0) {
			this.playTrack(position);
		}
		super.onListItemClick(listView, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean otherHandled;
		switch (item.getItemId()) {
			case R.id.stop: {
				if (this.service != null) {
					final Intent stopIntent = new Intent(this.service.getStopAction(), null, this, this.service.getClass());
					this.startService(stopIntent);
				}
				otherHandled = true;
				break;
			}
			case R.id.refresh: {
				// The list position is saved before the expansion replaces the list, so
				// populateList can restore it.
				this.saveListPosition();
				this.expandPlaylist();
				otherHandled = true;
				break;
			}
			case R.id.share: {
				this.startActivity(this.buildShareIntent());
				otherHandled = true;
				break;
			}
			case R.id.shuffle_mode_on: {
				// Shuffle items report unhandled, so ShareHelper and super also see them.
				this.setShuffleMode(PlaylistMode.SHUFFLE, null);
				otherHandled = false;
				break;
			}
			case R.id.shuffle_mode_off: {
				this.setShuffleMode(PlaylistMode.SEQUENTIAL, null);
				otherHandled = false;
				break;
			}
			case R.id.repeat_mode_off: {
				// Repeat items are handled only with a playlist; without one they fall through to
				// ShareHelper and super.
				if (this.playlist != null) {
					this.setRepeatMode(RepeatMode.OFF, null);
					otherHandled = true;
					break;
				}
				otherHandled = false;
				break;
			}
			case R.id.repeat_mode_single: {
				if (this.playlist != null) {
					this.setRepeatMode(RepeatMode.ONE_TRACK, null);
					otherHandled = true;
					break;
				}
				otherHandled = false;
				break;
			}
			case R.id.repeat_mode_all: {
				if (this.playlist != null) {
					this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
					otherHandled = true;
					break;
				}
				otherHandled = false;
				break;
			}
			case R.id.goto_current_track: {
				// Only this playlist's track, playing or paused, has a row to go to.
				if (this.isPlayingPlaylist() && !this.service.isStopped() && this.service.getPlaylist().getCurrentIndex() != -1) {
					this.getListView().setSelection(this.service.getPlaylist().getCurrentIndex());
					otherHandled = true;
					break;
				}
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				otherHandled = true;
				break;
			}
			default: {
				otherHandled = false;
				break;
			}
		}
		// Short-circuits: the first handler that returns true stops the chain.
		return otherHandled || ShareHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the scroll and track state on every pause.
	 */
	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);
		super.onPause();
		this.saveListPosition();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			// Filled only while showingTrackInfo; each optional row (artist, album, year, stream
			// details, description) shows its heading, line and text together or hides all three.
			if (this.showingTrackInfo && this.trackInfoView != null) {
				TextView titleText = (TextView) this.trackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					if (this.trackInfoTitle == null || this.trackInfoTitle.length() <= 0) {
						titleText.setText(getString(R.string.track_has_no_title));
					} else {
						titleText.setText(this.trackInfoTitle);
					}
				}
				View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
				if (this.trackInfoArtist == null || this.trackInfoArtist.length() <= 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (artistText != null) {
						artistText.setVisibility(View.GONE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistText != null) {
						artistText.setText(this.trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}
				View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
				View albumLine = this.trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) this.trackInfoView.findViewById(R.id.album_text);
				if (this.trackInfoAlbum == null || this.trackInfoAlbum.length() <= 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}
					if (albumText != null) {
						albumText.setVisibility(View.GONE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumText != null) {
						albumText.setText(this.trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}
				View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
				View yearLine = this.trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) this.trackInfoView.findViewById(R.id.year_text);
				if (this.trackInfoYear == null || this.trackInfoYear.length() <= 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (yearText != null) {
						yearText.setVisibility(View.GONE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearText != null) {
						yearText.setText(this.trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
				if (this.trackInfoShoutcast == null || this.trackInfoShoutcast.length() <= 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (shoutcastText != null) {
						shoutcastText.setVisibility(View.GONE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastText != null) {
						shoutcastText.setText(this.trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				}
				View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView) this.trackInfoView.findViewById(R.id.description_text);
				if (this.trackInfoDescription == null || this.trackInfoDescription.length() <= 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (descriptionText != null) {
						descriptionText.setVisibility(View.GONE);
					}
					// Without a description the saved scroll is not restored.
					return;
				}
				if (descriptionHeading != null) {
					descriptionHeading.setVisibility(View.VISIBLE);
				}
				if (descriptionLine != null) {
					descriptionLine.setVisibility(View.VISIBLE);
				}
				if (descriptionText != null) {
					descriptionText.setText(this.trackInfoDescription);
					descriptionText.setVisibility(View.VISIBLE);
					ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
					if (scrollView != null) {
						// Posted rather than run now, so it runs after this call returns.
						scrollView.post(new ScrollToRunnable(this, scrollView));
					}
				}
			}
		} else if (id == 3) {
			AudioItem item = this.pendingItem;
			if (item != null) {
				if (item.getTrackType().isLiveStream()) {
					// A live stream whose URI equals lastFailedUrl skips the statistics fetch, and
					// empty metadata is posted at once.
					if (isNotLastFailedUrl(item.getUri())) {
						this.pendingItem = item;
						StreamStatsTask statsTask = new StreamStatsTask(new PrimaryItemListener(this, item));
						this.trackInfoTask = statsTask;
						statsTask.execute(new String[]{item.getUri()});
					} else {
						Audio137134.onTrackInfoLoaded(this, item, TrackResult.empty());
					}
				} else {
					this.pendingItem = item;
					PrimaryInfoCallback receiver = new PrimaryInfoCallback(this, item);
					// Assets are opened under the playlist folder, e.g. folder "F" and asset
					// "a.mp3" give "F/a.mp3"; an empty folder uses the name alone.
					if (item.isAsset()) {
						LocalMetadataTask localTask = new LocalMetadataTask(receiver);
						this.trackInfoTask = localTask;
						try {
							String assetName = item.getUri();
							// A playlist not yet loaded again after recreation has the folder every
							// build of this screen gives it.
							String playlistFolder = this.playlist != null ? this.playlist.getFolder() : "Audio137134/playlist_598317_568430_137134";
							String assetPath = playlistFolder != null && !"".equals(playlistFolder) ? playlistFolder + "/" + assetName : assetName;
							localTask.execute(new AssetFileDescriptor[]{getAssets().openFd(assetPath)});
						} catch (IOException e) {
							e.printStackTrace();
							this.trackInfoTask = null;
							this.pendingItem = null;
							if (this.handler != null) {
								this.handler.post(new PrimaryItemDialogRunnable(this, item));
							}
						}
					} else {
						// Other non-live items are looked up by their URI.
						RemoteMetadataTask remoteTask = new RemoteMetadataTask(receiver);
						this.trackInfoTask = remoteTask;
						remoteTask.execute(new String[]{item.getUri()});
					}
				}
			} else if (this.handler != null) {
				// Dialog 3 without a pending item posts PrimaryTrackErrorRunnable.
				this.handler.post(new PrimaryTrackErrorRunnable(this));
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		final MenuItem shuffleMenuItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleMenuItem != null) {
			final SubMenu shuffleSubMenu = shuffleMenuItem.getSubMenu();
			if (shuffleSubMenu != null) {
				// Checks the radio entry that matches the stored mode each time the menu is shown.
				final MenuItem shuffleItem = shuffleSubMenu.findItem(this.getPlaylistMode() == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				if (shuffleItem != null) {
					shuffleItem.setChecked(true);
				}
			}
		}
		final MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);
		if (repeatMenuItem != null) {
			final SubMenu repeatSubMenu = repeatMenuItem.getSubMenu();
			if (repeatSubMenu != null) {
				final RepeatMode repeatMode = this.getRepeatMode();
				int repeatId;
				switch (repeatMode) {
					case OFF: {
						repeatId = R.id.repeat_mode_off;
						break;
					}
					case ONE_TRACK: {
						repeatId = R.id.repeat_mode_single;
						break;
					}
					case ALL_TRACKS: {
						repeatId = R.id.repeat_mode_all;
						break;
					}
					default: {
						repeatId = R.id.repeat_mode_off;
						break;
					}
				}
				final MenuItem repeatItem = repeatSubMenu.findItem(repeatId);
				if (repeatItem != null) {
					repeatItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (this.playlistExpandable) {
			LifecycleHelper.onRestart();
			// EXPANDED expands again and SAVED loads the JSON with a day's maximum age; any other
			// status leaves the list as it is.
			final PlaylistStatus status = Audio137134_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				this.expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED) {
				this.loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Kept until onResume, where the list view restores it.
		this.listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.listState != null) {
			this.getListView().onRestoreInstanceState(this.listState);
			this.listState = null;
		}
		LifecycleHelper.onResume(this);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// The state is also kept in listState.
		this.listState = this.getListView().onSaveInstanceState();
		outState.putParcelable("listState", this.listState);
		if (this.pendingItem != null) {
			outState.putParcelable("GettingTrackInfo", this.pendingItem);
		}
		outState.putString("LastBad7Html", this.lastFailedUrl);
		outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
		// The scroll offset is written only while dialog 2 shows; otherwise onCreate reads 0.
		if (this.showingTrackInfo && this.trackInfoView != null) {
			final View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				this.trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", this.trackInfoTitle);
		outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
		outState.putString("TrackInfoArtist", this.trackInfoArtist);
		outState.putString("TrackInfoYear", this.trackInfoYear);
		outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
		outState.putString("TrackInfoDescription", this.trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", this.progressWhenReady);
		outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
		outState.putString("StatusText", this.statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onStart(this);
		ShareHelper.updateActionBar(this.getSupportActionBar(), this.themeIndex);
		// The cache service is bound first, so it is there when the player connection runs CacheSyncTask.
		if (!this.cacheBound) {
			this.cacheBound = this.bindService(new Intent(this, AudioCacheService.class), this.cacheConnection, BIND_AUTO_CREATE);
		}
		// bindRequested stops a second bind while one is pending, e.g. after playTrack bound with
		// its play intent.
		if (!this.serviceBound && !this.bindRequested) {
			this.bindRequested = true;
			final Intent intent = new Intent("com.zenlevan.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.zenlevan.extra.PLAYER_TYPE", 0);
			this.bindService(intent, this.playerConnection, BIND_AUTO_CREATE);
		}
		// Each receiver is registered once per start and removed in onStop.
		if (this.audioServiceReceiver == null) {
			final IntentFilter filter = new IntentFilter("com.zenlevan.broadcast.STATE_CHANGED");
			filter.addAction("com.zenlevan.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.zenlevan.broadcast.POSITION_CHANGED");
			filter.addAction("com.zenlevan.broadcast.TRACK_CHANGED");
			filter.addAction("com.zenlevan.broadcast.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			this.audioServiceReceiver = new Audio137134AudioServiceReceiver(this);
			if (this.audioServiceReceiver != null) {
				this.registerReceiver(this.audioServiceReceiver, filter);
			}
		}
		if (this.playlistManagerReceiver == null) {
			final IntentFilter filter = new IntentFilter("com.zenlevan.Audio137134.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.zenlevan.Audio137134.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.zenlevan.Audio137134.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.zenlevan.Audio137134.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.zenlevan.Audio137134.PlaylistManager.broadcast.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			this.playlistManagerReceiver = new Audio137134PlaylistManagerReceiver(this);
			if (this.playlistManagerReceiver != null) {
				this.registerReceiver(this.playlistManagerReceiver, filter);
			}
		}
		// Before the player connects the service is null, so this only disables the seek bar.
		this.updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saved unless the manager is already saving or expanding.
		if (this.playlistExpandable && !Audio137134_PlaylistManager.isSavingOrExpanding(this)) {
			this.savePlaylist();
		}
		if (this.cacheSyncTask != null) {
			this.cacheSyncTask.cancel(true);
			this.cacheSyncTask = null;
		}
		// Unbinding also covers a bind that has not connected yet, since bindRequested alone is
		// enough.
		if (this.serviceBound || this.bindRequested) {
			this.unbindService(this.playerConnection);
			this.serviceBound = false;
			this.bindRequested = false;
		}
		if (this.cacheBound) {
			this.unbindService(this.cacheConnection);
			this.cacheBound = false;
		}
		if (this.audioServiceReceiver != null) {
			this.unregisterReceiver(this.audioServiceReceiver);
			this.audioServiceReceiver = null;
		}
		if (this.playlistManagerReceiver != null) {
			this.unregisterReceiver(this.playlistManagerReceiver);
			this.playlistManagerReceiver = null;
		}
		// View references are dropped so the next start looks them up again.
		this.trackTitleView = null;
		this.seekBar = null;
		// A spinner still shown is removed, and a pending spinner request is cleared with it.
		this.hideRefreshProgress();
		LifecycleHelper.onStop(this);
	}
}
