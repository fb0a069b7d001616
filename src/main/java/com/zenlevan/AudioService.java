package com.zenlevan;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the tracks of the playlist it is handed with one MediaPlayer: files in the playlist's
 * asset folder, remote files and live streams. Screens bind to it for queries and send start
 * intents (play, pause, stop, previous, next) for the controls. Every change is broadcast with
 * category DEFAULT to the screens' AudioServiceReceivers.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	static final String ACTION_START = "com.zenlevan.audio.action.START";
	static final String ACTION_PLAY = "com.zenlevan.audio.action.PLAY";
	static final String ACTION_PAUSE = "com.zenlevan.audio.action.PAUSE";
	static final String ACTION_STOP = "com.zenlevan.audio.action.STOP";
	static final String ACTION_PREVIOUS = "com.zenlevan.audio.action.PREVIOUS";
	static final String ACTION_NEXT = "com.zenlevan.audio.action.NEXT";
	static final String EXTRA_TRACK_INDEX = "com.zenlevan.extra.TRACK_INDEX";
	static final String EXTRA_PLAYER_TYPE = "com.zenlevan.extra.PLAYER_TYPE";

	private MediaPlayer player;
	private Playlist playlist;
	private PlayerState state = PlayerState.Stopped;
	/** The item last handed to the player; it stays set after a stop. */
	private AudioItem currentItem;
	/** The playlist currentItem was loaded from: the same item in another playlist is another file. */
	private Playlist loadedFrom;
	private boolean prepared;
	/** When true, a track starts as soon as it is prepared; otherwise it waits paused. */
	private boolean resumeOnPrepare;
	private RepeatMode repeatMode = RepeatMode.OFF;
	/** Echoed in STATE_CHANGED; the screens send 0. */
	private int playerType;

	public Playlist getPlaylist()
	{
		return playlist;
	}

	public void setPlaylist(Playlist playlist)
	{
		this.playlist = playlist;
	}

	/**
	 * Called after setPlaylist or after the playlist changed: the playlist takes the service's
	 * state, so its rows show what is playing.
	 */
	public void updatePlaylist()
	{
		if (playlist != null)
		{
			playlist.setPlayerState(state);
		}
	}

	public void setResumeOnPrepare(boolean resumeOnPrepare)
	{
		this.resumeOnPrepare = resumeOnPrepare;
	}

	public PlayerState getState()
	{
		return state;
	}

	public boolean isStopped()
	{
		return state == PlayerState.Stopped;
	}

	public boolean isPaused()
	{
		return state == PlayerState.Paused;
	}

	public boolean isPlaying()
	{
		return state == PlayerState.Playing;
	}

	/** True while a track is loaded in the player, playing or paused. */
	public boolean isPrepared()
	{
		return prepared;
	}

	/** True while the loaded track comes from the network rather than from the assets. */
	public boolean isStreaming()
	{
		return state != PlayerState.Stopped && currentItem != null && !currentItem.isAsset();
	}

	public AudioItem getCurrentItem()
	{
		return currentItem;
	}

	/** The current track's title (its URI when untitled), or the no_track text when there is none. */
	public String getNowPlayingText()
	{
		if (currentItem == null)
		{
			return getString(R.string.no_track);
		}
		String title = currentItem.getTitle();
		return title != null && title.length() > 0 ? title : currentItem.getUri();
	}

	/** Milliseconds, or -1 when no track is prepared. */
	public int getDuration()
	{
		return prepared ? player.getDuration() : -1;
	}

	/** Milliseconds, or -1 when no track is prepared. */
	public int getPosition()
	{
		return prepared ? player.getCurrentPosition() : -1;
	}

	/** Seeks the prepared track and broadcasts the new position; without one it does nothing. */
	public void seekTo(int position)
	{
		if (prepared)
		{
			player.seekTo(position);
			Intent intent = new Intent("com.zenlevan.broadcast.POSITION_CHANGED");
			intent.putExtra("com.zenlevan.extra.SEEK_POSITION", position);
			broadcast(intent);
		}
	}

	/** The playlist's mode decides the advance at the end of a track; the field serves without one. */
	public void setRepeatMode(RepeatMode repeatMode)
	{
		this.repeatMode = repeatMode;
		if (playlist != null)
		{
			playlist.setRepeatMode(repeatMode);
		}
	}

	public RepeatMode getRepeatMode()
	{
		return playlist != null ? playlist.getRepeatMode() : repeatMode;
	}

	public PlaylistMode getPlaylistMode()
	{
		return playlist != null ? playlist.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
	}

	public String getPlayAction()
	{
		return ACTION_PLAY;
	}

	public String getPauseAction()
	{
		return ACTION_PAUSE;
	}

	public String getStopAction()
	{
		return ACTION_STOP;
	}

	public String getPreviousAction()
	{
		return ACTION_PREVIOUS;
	}

	public String getNextAction()
	{
		return ACTION_NEXT;
	}

	/**
	 * Plays the track at index, or the playlist's current track (else the first) when index is not
	 * valid. The track already loaded is resumed rather than started again.
	 */
	private void play(int index)
	{
		resumeOnPrepare = true;
		if (playlist == null || playlist.size() == 0)
		{
			return;
		}
		if (!playlist.isValidIndex(index))
		{
			index = playlist.isValidIndex(playlist.getCurrentIndex()) ? playlist.getCurrentIndex() : 0;
		}
		AudioItem item = playlist.getItem(index);
		playlist.setCurrentIndex(index);
		if (state != PlayerState.Stopped && AudioItem.isSameItem(item, currentItem) && playlist.isSamePlaylist(loadedFrom))
		{
			// Preparing already plays it once prepared; Playing goes on.
			if (state == PlayerState.Paused)
			{
				player.start();
				setState(PlayerState.Playing);
			}
		}
		else
		{
			prepareCurrent();
		}
	}

	/** Pauses a playing track; a track still preparing will wait paused. */
	private void pause()
	{
		resumeOnPrepare = false;
		if (state == PlayerState.Playing)
		{
			player.pause();
			setState(PlayerState.Paused);
		}
	}

	private void stop()
	{
		resumeOnPrepare = false;
		prepared = false;
		player.reset();
		setState(PlayerState.Stopped);
		stopSelf();
	}

	/**
	 * Moves the cursor by hand. A stopped service only redraws; otherwise the new track is loaded
	 * and plays if the old one was playing or about to.
	 */
	private void skip(boolean forward)
	{
		if (playlist == null || playlist.size() == 0)
		{
			return;
		}
		if (forward)
		{
			playlist.moveToNext(AdvanceReason.MANUAL);
		}
		else
		{
			playlist.moveToPrevious();
		}
		if (state == PlayerState.Stopped)
		{
			broadcast(new Intent("com.zenlevan.broadcast.TRACK_CHANGED"));
			setState(PlayerState.Stopped);
		}
		else
		{
			resumeOnPrepare = state == PlayerState.Playing || (state == PlayerState.Preparing && resumeOnPrepare);
			prepareCurrent();
		}
	}

	/**
	 * Loads the playlist's current item: an asset through its file descriptor, anything else by
	 * its URL. Without a current item the player stops.
	 */
	private void prepareCurrent()
	{
		int index = playlist.getCurrentIndex();
		if (!playlist.isValidIndex(index))
		{
			stop();
			return;
		}
		AudioItem item = playlist.getItem(index);
		prepared = false;
		player.reset();
		currentItem = item;
		loadedFrom = playlist;
		Intent trackIntent = new Intent("com.zenlevan.broadcast.TRACK_CHANGED");
		trackIntent.putExtra(EXTRA_TRACK_INDEX, index);
		broadcast(trackIntent);
		Intent textIntent = new Intent("com.zenlevan.broadcast.NOW_PLAYING_TEXT_CHANGED");
		textIntent.putExtra("com.zenlevan.extra.NOW_PLAYING_TEXT", getNowPlayingText());
		broadcast(textIntent);
		setState(PlayerState.Preparing);
		try
		{
			if (item.isAsset())
			{
				// Same path rule as the screens' track info: folder "F" and name "a.mp3" give "F/a.mp3".
				String folder = playlist.getFolder();
				String path = folder != null && !"".equals(folder) ? folder + "/" + item.getUri() : item.getUri();
				AssetFileDescriptor afd = getAssets().openFd(path);
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			else
			{
				player.setDataSource(item.getUri());
			}
			player.prepareAsync();
		}
		catch (Exception e)
		{
			fail();
		}
	}

	/** Stops, then reports, so the error text is not cleared by the Stopped broadcast. */
	private void fail()
	{
		resumeOnPrepare = false;
		prepared = false;
		player.reset();
		setState(PlayerState.Stopped);
		Intent intent = new Intent("com.zenlevan.broadcast.ERROR");
		intent.putExtra("com.zenlevan.extra.ERROR_MESSAGE", getString(R.string.unable_to_play_track, getNowPlayingText()));
		broadcast(intent);
	}

	private void setState(PlayerState newState)
	{
		state = newState;
		updatePlaylist();
		Intent intent = new Intent("com.zenlevan.broadcast.STATE_CHANGED");
		intent.putExtra("com.zenlevan.extra.STATE", newState.name());
		intent.putExtra(EXTRA_PLAYER_TYPE, playerType);
		broadcast(intent);
	}

	private void broadcast(Intent intent)
	{
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		prepared = true;
		if (resumeOnPrepare)
		{
			mp.start();
			setState(PlayerState.Playing);
		}
		else
		{
			setState(PlayerState.Paused);
		}
	}

	/** The playlist picks the next track by its repeat mode and order; none left means stop. */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if (playlist == null)
		{
			stop();
			return;
		}
		playlist.moveToNext(AdvanceReason.COMPLETED);
		resumeOnPrepare = true;
		prepareCurrent();
	}

	/** Returning true keeps MediaPlayer from calling onCompletion after the error. */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		fail();
		return true;
	}

	@Override
	public void onCreate()
	{
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
	}

	@Override
	public void onDestroy()
	{
		player.release();
		player = null;
		prepared = false;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return new ServiceBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// START only creates the service; an unknown action does nothing.
		String action = intent.getAction();
		playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
		if (ACTION_PLAY.equals(action))
		{
			play(intent.getIntExtra(EXTRA_TRACK_INDEX, -1));
		}
		else if (ACTION_PAUSE.equals(action))
		{
			pause();
		}
		else if (ACTION_STOP.equals(action))
		{
			stop();
		}
		else if (ACTION_PREVIOUS.equals(action))
		{
			skip(false);
		}
		else if (ACTION_NEXT.equals(action))
		{
			skip(true);
		}
		// The service is not restarted after the system kills it.
		return START_NOT_STICKY;
	}
}
