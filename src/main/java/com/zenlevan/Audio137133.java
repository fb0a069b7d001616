/*
 * Shows a playlist of audio tracks in a list and drives playback through a bound AudioService,
 * downloads through a bound AudioCacheService, and playlist loading, expanding and saving through
 * Audio137133_PlaylistManager. In onCreate, an expandable playlist is requested from the manager
 * service, and the result comes back as a broadcast that sets `playlist` and calls
 * updateListAdapter. A fixed playlist is instead built at once from resource arrays. onStart binds
 * both services and registers three broadcast receivers, and onStop undoes each of these, so
 * service calls are guarded by null checks on `audioService` and `cacheService`. Buttons, row
 * clicks and both menus turn user actions into Intents with the service's own action strings.
 * Shuffle and repeat modes persist in the "com.zenlevan.AudioActivity" preferences, and the
 * track-info dialogs keep their state in fields that survive recreation through the saved-instance
 * Bundle.
 */
package com.zenlevan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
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

public class Audio137133 extends SherlockListActivity implements View.OnClickListener
{
	private static boolean sInitialized = true;
	
	/**
	 * Static, so one helper is shared by every instance of this screen; onCreate asks it whether
	 * the action bar shows home-as-up.
	 */
	private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();
	
	// Theme of this Activity (-1 until it has been looked up):
	int themeId = -1;
	
	/**
	 * Overwritten from PodcastPreferences on every onStart, so the initializer only holds until
	 * the first start.
	 */
	private StreamType streamType = StreamType.STREAM;
    
	/**
	 * Created lazily by showToast and then reused, so a new message replaces the text of the one
	 * Toast instead of queueing another.
	 */
	private Toast toast = null;
	
	// Media player-related variables:
	AudioService audioService;
	/**
	 * Together with bindRequested this decides binding: onStart binds only when both are false,
	 * and onStop unbinds when either is true, so a bind still waiting for its connection is also
	 * released.
	 */
	boolean serviceBound = false;
	/**
	 * Set just before each bindService call so a second onStart or playTrack does not bind again
	 * before the connection reports back.
	 */
	private boolean bindRequested = false;
	
	// Receivers for broadcast messages from AudioService, SetRingtoneService, and
	// the playlist manager:
	private Audio137133AudioServiceReceiver audioReceiver;
	/**
	 * Each receiver is non-null only while registered: onStart creates and registers it, and
	 * onStop unregisters it and nulls it.
	 */
	private Audio137133SetRingtoneReceiver ringtoneReceiver;
	private Audio137133PlaylistManagerReceiver playlistReceiver;
	
	/**
	 * Last text passed to setTrackTitle; saved in the Bundle and compared against the no_track
	 * string by the service receiver.
	 */
	String statusText;
	
	// Compared with a stream's URI before its Shoutcast metadata is fetched:
	volatile String lastFailedUrl;
	
	/**
	 * Created with the Activity, so it posts to the main thread; track-info results and errors are
	 * delivered through it.
	 */
	private final Handler handler = new Handler();
	
	// Blinks the current-time field while playback is paused:
	ProgressHelper progressHelper = new ProgressHelper( new ProgressCallback( this ) );
	
	// Used to refresh the current-time field while a file is playing:
	Runnable progressRunnable = new ProgressRunnable( this );

	// The playlist to display in this ListActivity:
	Playlist playlist;
	ItemFetcher playlistLoader;
	private TrackLoader expandTask;

	// Saved state of the ListView, restored in onResume():
	private Parcelable savedListState;

	// UI elements related to media playback controls:
	SeekBar seekBar;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageView albumArtView;
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView titleView;
	
	// Enabling fields for ListView context-menu items:
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;

	// Download manager:
	AudioCacheService cacheService;
	/**
	 * Holds bindService's return value, so true means a cache bind is outstanding and onStop must
	 * unbind it.
	 */
	boolean cacheReady;
	private ServiceConnection cacheConnection = new CacheConnection( this );
	
	boolean showOnNextBlink = false;
	/**
	 * True only when the playlist is expandable; it decides whether onCreateOptionsMenu keeps the
	 * refresh item.
	 */
	private boolean needRefreshAction;
	private boolean playlistExpandable;
	/**
	 * Null until onCreateOptionsMenu runs with needRefreshAction set, and null again when the
	 * refresh item is removed.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Records a request to show refresh progress made before the menu item existed;
	 * onCreateOptionsMenu honours it once the item is found.
	 */
	private boolean progressPending;
	
	/**
	 * Added to a list row position to get a playlist index and subtracted to go back; only this
	 * class writes it.
	 */
	private int listOffset;
	/**
	 * True only for a fresh start (no saved state); updateListAdapter clears it after its one
	 * autoplay check.
	 */
	boolean firstLoad;
	
	/**
	 * Set in onRetainNonConfigurationInstance and reset in onPause.
	 */
	private boolean retainingConfig;
	
	// Display rotation when this Activity was created:
	private int rotation = -1;
	
	private ServiceConnection playerConnection = new PlayerConnection( this ); 
	
	// Track-info dialog state:
	boolean showingTrackInfo;
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose info is being fetched or is due to be fetched; a non-null value is saved as a
	 * Parcelable so the fetch can run again after recreation.
	 */
	AudioItem pendingItem;
	/**
	 * The running track-info fetch; onDestroy cancels it, and showTrackInfo and the asset error
	 * path clear it.
	 */
	TrackInfoTask infoTask;
	/**
	 * Inflated in onCreateDialog for dialog 2 and filled in by onPrepareDialog each time that
	 * dialog is shown.
	 */
	private View trackInfoView;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        
        setContentView( R.layout.audio_list );
        
        // The playback controls are a ViewStub; with the inflated id set to NO_ID, the inflated
        // root keeps the id from its own layout.
        ViewStub stub = (ViewStub) findViewById( R.id.music_controls );
        if ( stub != null ) {
        	stub.setLayoutResource( R.layout.music_controls );
        	stub.setInflatedId( View.NO_ID );
        	View v = stub.inflate();
        	// A null inflation hides the stub, and every later lookup of a control then finds
        	// nothing, which the null checks below tolerate.
        	if ( v == null ) {
        		stub.setVisibility( View.GONE );
        	} else {
				TextView tv = (TextView) v.findViewById( R.id.track_title );
				if ( tv != null ) {
					// If ColorParser rejects the string, the title keeps its layout color.
					try {
						tv.setTextColor( ColorParser.parseColor( "#bebebe" ) );
					} catch ( IllegalArgumentException e ) {
						// keep the default color
					}
				}
			}
        }
    	// Both buttons are cached in fields and looked up lazily, here and again in
    	// updatePlayButtons, so either method may run first.
    	if ( playButton == null ) {
    		playButton = (ImageButton) findViewById( R.id.play );
		}
    	if ( playButton != null ) {
			playButton.setOnClickListener( this );
		}
    	if ( pauseButton == null ) {
    		pauseButton = (ImageButton) findViewById( R.id.pause );
		}
    	if ( pauseButton != null ) {
			pauseButton.setOnClickListener( this );
		}
        
		ImageButton button = (ImageButton) findViewById( R.id.prev );
		if ( button != null ) {
			button.setOnClickListener( this );
		}
		button = (ImageButton) findViewById( R.id.next );
		if ( button != null ) {
			button.setOnClickListener( this );
		}
		
		View box = findViewById( R.id.indicator_shuffle_box );
		if ( box != null ) {
			box.setOnClickListener( this );
		}
		box = findViewById( R.id.indicator_repeat_box );
		if ( box != null ) {
			box.setOnClickListener( this );
		}
		
		// The theme index is looked up once per instance and reused by onStart and the share
		// texts.
		if ( themeId == -1 ) {
			themeId = ShareHelper.getThemeIndex( this );
		}
		
		ActionBar actionBar = getSupportActionBar();
		if ( actionBar != null ) {
			ShareHelper.setupActionBar( actionBar, false, homeAsUpHelper.shouldUseHomeAsUp( this, "list" ) );
			ShareHelper.applyTheme( this, actionBar, themeId );
		}
        
		ListView listView = getListView();
		
		registerForContextMenu( listView );
		
		View frosting = findViewById( R.id.background_frosting );
		if ( frosting != null ) {
			// Semi-transparent grey:
			frosting.setBackgroundColor( 0x7F333333 );
		}
		
		// True when a track-info fetch was in progress or its dialog was open when state was
		// saved; in that case the load below passes 0 instead of the one-day limit.
		boolean restoringTrackInfo = false;
		if ( savedInstanceState != null ) {
			showingTrackInfo = savedInstanceState.getBoolean( "ShowingTrackInfo" );
			lastFailedUrl = savedInstanceState.getString( "LastBad7Html" );
			pendingItem = savedInstanceState.getParcelable( "GettingTrackInfo" );
			restoringTrackInfo = ( pendingItem != null ) || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString( "TrackInfoTitle" );
			trackInfoAlbum = savedInstanceState.getString( "TrackInfoAlbum" );
			trackInfoArtist = savedInstanceState.getString( "TrackInfoArtist" );
			trackInfoYear = savedInstanceState.getString( "TrackInfoYear" );
			trackInfoShoutcast = savedInstanceState.getString( "TrackInfoShoutcast" );
			trackInfoDescription = savedInstanceState.getString( "TrackInfoDescription" );
			trackInfoScrollY = savedInstanceState.getInt( "TrackInfoScrollY", 0 );
			statusText = savedInstanceState.getString( "StatusText" );
			// Puts the restored status text back into the title view before any service broadcast
			// arrives.
			if ( statusText != null ) {
				setTrackTitle( statusText );
			}
			progressPending = savedInstanceState.getBoolean( "StartProgressWhenActionReady" );
			needRefreshAction = savedInstanceState.getBoolean( "NeedRefreshAction" );
			playlistExpandable = savedInstanceState.getBoolean( "PlaylistIsExpandable" );
		}
		// Only a fresh start may autoplay: see updateListAdapter.
		firstLoad = (savedInstanceState == null);
		// When the manager is already loading or expanding, for example after a rotation, no
		// second request is started; its broadcast will still reach the receiver registered in
		// onStart.
		if ( Audio137133_PlaylistManager.isLoadingOrExpanding( this ) ) {
			// After recreation, expandability comes from the Bundle, so it is only computed on a
			// fresh start.
			if ( savedInstanceState == null ) {
				playlistExpandable = Playlist.isExpandable( this, R.array.Audio137133_track_types, R.array.Audio137133_track_files );
				needRefreshAction = playlistExpandable;
			}
			// The options menu does not exist yet here, so this only sets progressPending, and
			// onCreateOptionsMenu shows the spinner later.
			if ( Audio137133_PlaylistManager.isExpanding( this ) ) {
				// Show a progress indicator while the playlist is loading:
				showRefreshProgress();
			}
		} else {
			// Expandability depends on the track types and files in the two resource arrays.
			playlistExpandable = Playlist.isExpandable( this, R.array.Audio137133_track_types, R.array.Audio137133_track_files );
			if (    playlistExpandable ) {
				needRefreshAction = true;
				// Accept a saved playlist up to one day old, unless track info is being restored:
				loadPlaylist( !showingTrackInfo && !restoringTrackInfo ? DateUtils.DAY_IN_MILLIS : 0L );
			} else {
				// A fixed playlist is built synchronously from four parallel resource arrays
				// (files, titles, descriptions, types) and shown at once, with no manager round
				// trip.
				playlist = new PlaylistBuilder( this ).setFolder( "Audio137133/playlist_598317_568430_137133" )
					.addTracks( this,
						R.array.Audio137133_track_files,
						R.array.Audio137133_track_titles,
						R.array.Audio137133_track_descriptions,
						R.array.Audio137133_track_types )
					.setSource( PlaylistSource.AUTOMATIC )
					.setPlaylistMode( getPlaylistMode() )
					.setRepeatMode( getRepeatMode() )
					.setOwner( getClass().getName() )
					.build();
				updateListAdapter( listView );
			}
		}
		
		// Makes the volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream( AudioManager.STREAM_MUSIC );
		
		LifecycleHelper.onCreate( this, (LinearLayout) findViewById( R.id.contentLayout ) );
		WindowHelper.apply( this );
		
		WindowManager wm = (WindowManager) getSystemService( Context.WINDOW_SERVICE );
		Display display = wm.getDefaultDisplay();
		if ( display != null ) {
			// Records the display rotation seen at creation.
			rotation = display.getRotation();
		}
    }

    @Override
	public void onBackPressed()
	{
		LifecycleHelper.onBackPressed( this );
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		LifecycleHelper.onDestroy( this );
		
		super.onDestroy();

		// Stops any track-info fetch and drops the service and item references along with the
		// album art below.
		if ( infoTask != null ) {
			infoTask.cancel( true );
			infoTask = null;
		}
		pendingItem = null;
		audioService = null;
		// Clear the graphics out of the views, so their memory can be reclaimed:
		if ( albumArtView != null ) {
			albumArtView.setImageDrawable( null );
			albumArtView.setBackgroundDrawable( null );
			albumArtView = null;
		}
	}

	@Override
	public void onClick( View view )
	{
		if ( view != null ) {
			int id = view.getId();
			
			if ( id == R.id.play ) {
				if ( audioService != null ) {
					// The service is given this screen's playlist before the play Intent, so the
					// track index refers to this playlist.
					audioService.setPlaylist( playlist );
					
					audioService.updatePlaylist();
					
					Class<?> cls = audioService.getClass();
					Intent intent = new Intent( audioService.getPlayAction(), null, this, cls );
					
					// Falls back to the first track when there is no playlist.
					int trackIndex = 0;
					if ( playlist != null ) {
						trackIndex = playlist.getCurrentIndex();
					}
					intent.putExtra( "com.zenlevan.extra.TRACK_INDEX", trackIndex );
					intent.putExtra( "com.zenlevan.extra.PLAYER_TYPE", 0 );
					startService( intent );
				}
			} else if ( id == R.id.pause ) {
				if ( audioService != null ) {
					Class<?> cls = audioService.getClass();
					Intent intent = new Intent( audioService.getPauseAction(), null, this, cls );
					startService( intent );
				}
			} else if ( id == R.id.stop ) {
				if ( audioService != null ) {
					Class<?> cls = audioService.getClass();
					Intent intent = new Intent( audioService.getStopAction(), null, this, cls );
					startService( intent );
				}
			} else if ( id == R.id.prev ) {
				// If the service holds this playlist, the service moves to the previous track;
				// otherwise only the local cursor moves and the rows are redrawn, without starting
				// playback.
				if ( isPlayingPlaylist() ) {
					Class<?> cls = audioService.getClass();
					Intent intent = new Intent( audioService.getPreviousAction(), null, this, cls );
					startService( intent );
				} else if ( playlist != null ) {
					playlist.moveToPrevious();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if ( adapter != null ) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
				}
			} else if ( id == R.id.next ) {
				// Same split as prev: the service advances when it holds this playlist, otherwise
				// only the local cursor moves, with MANUAL as the reason.
				if ( isPlayingPlaylist() ) {
					Class<?> cls = audioService.getClass();
					Intent intent = new Intent( audioService.getNextAction(), null, this, cls );
					startService( intent );
				} else if ( playlist != null ) {
					playlist.moveToNext( AdvanceReason.MANUAL );
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if ( adapter != null ) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
				}
			} else if ( id == R.id.indicator_shuffle_box ) {
				// Only SEQUENTIAL turns shuffle on; any other mode turns it off.
				if ( getPlaylistMode() == PlaylistMode.SEQUENTIAL ) {
					setPlaylistMode( PlaylistMode.SHUFFLE, getString( R.string.audio_shuffle_is_on ) );
				} else {
					setPlaylistMode( PlaylistMode.SEQUENTIAL, getString( R.string.audio_shuffle_is_off ) );
				}
			} else if ( id == R.id.indicator_repeat_box ) {
				// Each tap moves the repeat mode one step: OFF to ONE_TRACK, ONE_TRACK to
				// ALL_TRACKS, ALL_TRACKS to OFF.
				RepeatMode repeat = getRepeatMode();
				switch ( repeat ) {
				case ALL_TRACKS:
					setRepeatMode( RepeatMode.OFF, getString( R.string.repeat_is_off ) );
					break;
				case OFF:
					setRepeatMode( RepeatMode.ONE_TRACK, getString( R.string.repeating_current_song ) );
					break;
				case ONE_TRACK:
					setRepeatMode( RepeatMode.ALL_TRACKS, getString( R.string.repeating_all_songs ) );
					break;
				}
			}
		}
	}
	
	/**
	 * A context-menu item was selected.
	 */
	@Override
	public boolean onContextItemSelected( android.view.MenuItem item )
	{
		boolean handled = false;
		// The item id is the list row position set in onCreateContextMenu, and the group id picks
		// the action.
		int itemId = item.getItemId();
		if ( itemId != -1 ) {
			// Row position plus listOffset gives the playlist index.
			int position = itemId + listOffset;
			AudioItem audioItem = null;
			
			switch ( item.getGroupId() ) {
			case 1 : // set as ringtone
				if ( ringtoneEnabled ) {
					setAsRingtone( position, RingtoneManager.TYPE_RINGTONE );
		        }
				// Marked handled even when the option is disabled, so the event is not passed on
				// to super.
				handled = true;
				break;
				
			case 2 : // set as notification sound
				if ( notificationEnabled ) {
					setAsRingtone( position, RingtoneManager.TYPE_NOTIFICATION );
		        }
				handled = true;
				break;
				
			case 3 : // set as alarm sound
				if ( alarmEnabled ) {
					setAsRingtone( position, RingtoneManager.TYPE_ALARM );
		        }
				handled = true;
				break;
				
			case 4 : // share
				if ( shareEnabled ) {
					Intent intent = null;
					if ( playlist != null ) {
						audioItem = playlist.getItem( position );
						
						if ( audioItem != null ) {
							String desc = describeItem( audioItem );
							// describeItem returns an empty string when the item has neither a
							// title nor a URI; the app title is shared instead.
							if ( desc.length() == 0 ) {
								desc = getString( R.string.listening_to, ShareHelper.getAppTitle( this, themeId ) );
							}
							intent = new Intent( Intent.ACTION_SEND );
							intent.setType( "text/plain" );
							intent.putExtra( Intent.EXTRA_TEXT, desc );
						} else {
							Toast.makeText( this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG ).show();
						}
					} else {
						Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
					}
					if ( intent != null ) {
						startActivity( intent );
					}
				}
				handled = true;
				break;
				
			case 6 : // track info
				if ( playlist != null ) {
					audioItem = playlist.getItem( position );
					
					if ( audioItem != null ) {
						// Dialog 3 is the progress dialog, and its onPrepareDialog starts the
						// fetch for pendingItem.
						pendingItem = audioItem;
						showDialog( 3 );
					}
				}
				handled = true;
				break;
				
			case 14 : // play
			case 15 :
				playTrack( position );
				handled = true;
				break;
				
			case 16 : // pause
				if ( audioService != null && playlist != null ) {
					// Pause acts only when the service holds this playlist and the row is its
					// current track; any other row is ignored.
					boolean playing =    ( playlist.isSamePlaylist( audioService.getPlaylist() ) )
										&& ( playlist.isCurrentIndex( position ) );
					if ( playing ) {
						audioService.updatePlaylist();
						audioService.setResumeOnPrepare( false );
						
						Class<?> cls = audioService.getClass();
						Intent intent =
							new Intent( audioService.getPauseAction(), null, this, cls );
						startService( intent );
					}
				}
				handled = true;
				break;
				
			case 17 : // stop
				if ( audioService != null && playlist != null ) {
					// Same condition as pause: only the current track of this playlist in the
					// service is stopped.
					boolean playing =    ( playlist.isSamePlaylist( audioService.getPlaylist() ) )
										&& ( playlist.isCurrentIndex( position ) );
					if ( playing ) {
						audioService.updatePlaylist();
						audioService.setResumeOnPrepare( false );
						
						Class<?> cls = audioService.getClass();
						Intent intent =
							new Intent( audioService.getStopAction(), null, this, cls );
						startService( intent );
					}
				}
				handled = true;
				break;
				
			case 18 : // rewind
				if ( audioService != null && playlist != null ) {
					boolean updated = false;
					boolean playing =    ( playlist.isSamePlaylist( audioService.getPlaylist() ) )
										&& ( playlist.isCurrentIndex( position ) );
					// For the current track, playback seeks to 0 and the cached progress is reset;
					// for any other row only the cached progress is reset, and only if the cache
					// service is bound.
					if ( playing ) {
						audioService.updatePlaylist();
						audioService.setResumeOnPrepare( false );
						audioService.seekTo( 0 );
						if ( cacheService != null ) {
							cacheService.setProgress( playlist.getUriAt( position ), 0 );
						}
						updated = true;
					} else if ( cacheService != null ) {
						cacheService.setProgress( playlist.getUriAt( position ), 0 );
						updated = true;
					}
					// Rows are redrawn only when something was reset.
					if ( updated ) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if ( adapter != null ) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				handled = true;
				break;
				
			case 11 : // download and play
				if ( playlist != null ) {
					audioItem = playlist.getItem( position );
					
					if ( audioItem != null ) {
						// Only cacheable, non-live items can be downloaded; other items are
						// ignored silently.
						if ( audioItem.isCacheable() ) {
							if ( !audioItem.getTrackType().isLiveStream() ) {
								// A bound cache service is called directly; otherwise the service
								// is started with a DOWNLOAD Intent carrying the URI and AUTOPLAY
								// true.
								if ( cacheService != null ) {
									cacheService.requestDownload(
											audioItem.getUri(),
											false,
											true );
								} else {
									Intent intent =
											new Intent(
													"com.zenlevan.AudioCache.action.DOWNLOAD",
													null,
													getApplicationContext(),
													AudioCacheService.class );
									intent.putExtra(
											"com.zenlevan.extra.FROM_URI",
											audioItem.getUri() );
									intent.putExtra(
											"com.zenlevan.extra.AUTOPLAY",
											true );
									startService( intent );
								}
							}
						}
					}
				}
				handled = true;
				break;
				
			case 12 : // download only
				if ( playlist != null ) {
					audioItem = playlist.getItem( position );
					
					if ( audioItem != null ) {
						if ( audioItem.isCacheable() ) {
							if ( !audioItem.getTrackType().isLiveStream() ) {
								// Same as download-and-play, but with autoplay false in both
								// paths.
								if ( cacheService != null ) {
									cacheService.requestDownload(
											audioItem.getUri(),
											false,
											false );
								} else {
									Intent intent =
											new Intent(
													"com.zenlevan.AudioCache.action.DOWNLOAD",
													null,
													getApplicationContext(),
													AudioCacheService.class );
									intent.putExtra(
											"com.zenlevan.extra.FROM_URI",
											audioItem.getUri() );
									intent.putExtra(
											"com.zenlevan.extra.AUTOPLAY",
											false );
									startService( intent );
								}
							}
						}
					}
				}
				handled = true;
				break;
				
			case 13 : // remove from cache
				// Needs the bound cache service; nothing happens without it.
				if ( playlist != null && cacheService != null ) {
					audioItem = playlist.getItem( position );
					
					if ( audioItem != null ) {
						cacheService.cancelDownload( audioItem.getUri() );
					}
				}
				handled = true;
				break;
				
			case 19 : // delete
				if ( playlist != null ) {
					audioItem = playlist.getItem( position );
					
					if ( audioItem != null ) {
						// Bound: delete directly; unbound: start the cache service with a DELETE
						// Intent for the URI.
						if ( cacheService != null ) {
							cacheService.deleteCache( audioItem.getUri() );
						} else {
							Intent intent =
								new Intent( "com.zenlevan.AudioCache.action.DELETE",
										null,
										getApplicationContext(),
										AudioCacheService.class );
							intent.putExtra(
									"com.zenlevan.extra.FROM_URI",
									audioItem.getUri() ); 
							startService( intent );
						}
					}
				}
				handled = true;
				break;
			}
		}
		// Any group not listed above goes to super.
		if ( !handled ) {
            handled = super.onContextItemSelected( item );
        }
		return handled;
	}
	
	@Override
	public void onCreateContextMenu(
		ContextMenu menu,
		View v,
		ContextMenu.ContextMenuInfo menuInfo )
	{
		super.onCreateContextMenu( menu, v, menuInfo );
		// The menu is registered only for the ListView in onCreate, so menuInfo is an
		// AdapterContextMenuInfo.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		int position = info.position + listOffset;

		if ( playlist != null ) {
			// Rows outside the playlist get no menu entries.
			if ( playlist.isValidIndex( position ) ) {
				AudioItem item = playlist.getItem( position );
				if ( item != null ) {
					menu.setHeaderTitle( item.getTitle() );
					// The row position, not the playlist index, becomes the item id;
					// onContextItemSelected adds listOffset back.
					menu.add( 6,
							info.position,
							0,
							R.string.audio_context_menu_track_info );
				} else {
					menu.setHeaderTitle( R.string.audio_context_menu_title );
				}
				
				// The ringtone entry also requires hasTelephony() to return true. Notification
				// and alarm entries depend only on their flags.
				if ( ringtoneEnabled && hasTelephony() ) {
					menu.add( 1,
							info.position, 0, R.string.audio_context_menu_ringtone );
				}
				if ( notificationEnabled ) {
					menu.add( 2,
						info.position, 0, R.string.audio_context_menu_notification_sound );
				}
				if ( alarmEnabled ) {
					menu.add( 3,
						info.position, 0, R.string.audio_context_menu_alarm_sound );
				}
				if ( shareEnabled ) {
					menu.add( 4,
						info.position, 0, R.string.audio_context_menu_share );
				}
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog( int id )
	{
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		
		// Managed dialogs are created once per id and then reused, so per-show content is filled
		// in by onPrepareDialog.
		switch( id ) {
			case 0: // about
				dialog = AboutDialogs.createAboutDialog( this );
				break;
				
			case 2: // track info
				builder = new AlertDialog.Builder( this );
				LayoutInflater inflater = LayoutInflater.from( this );
				// Kept in a field because onPrepareDialog and onSaveInstanceState look up its
				// child views.
				trackInfoView = inflater.inflate( R.layout.audio_track_info, null );
				builder.setTitle( R.string.track_info_dialog_title ).setView(
						trackInfoView ).setPositiveButton( android.R.string.ok,
						new OkClickListener( this ) ).setOnCancelListener(
						new InfoCancelListener( this ) );
				
				dialog = builder.create();
				break;
				
			case 3: // getting track info
				ProgressDialog progressDialog = new ProgressDialog( this );
				dialog = progressDialog;
				progressDialog.setMessage( getString(
						R.string.getting_track_info ) );
				progressDialog.setIndeterminate( true );
				progressDialog.setOnCancelListener(
						new ProgressCancelListener( this ) );
				break;
				
			default:
				dialog = super.onCreateDialog( id );
				break;
		}
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate( R.menu.audio_list_options_menu, menu );
		// The share Intent is built when the menu is created, so it reflects playback state at
		// that moment.
		if ( shareMenuEnabled ) {
			MenuItem item = menu.findItem( R.id.share );
			if ( item != null ) {
				ShareActionProvider provider = (ShareActionProvider) item.getActionProvider();
				if ( provider != null ) {
					provider.setShareHistoryFileName( "share_history.xml" );
					provider.setShareIntent( createShareIntent() );
				}
			}
		} else {
			menu.removeItem( R.id.share );
		}
		inflater.inflate( R.menu.default_options_menu, menu );
		// The refresh item stays only for expandable playlists; a spinner requested earlier is
		// shown now that the item exists.
		if ( needRefreshAction ) {
			refreshMenuItem = menu.findItem( R.id.refresh );
			if ( progressPending ) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem( R.id.refresh );
		}
		// Returns super's result after the inflations above.
		return super.onCreateOptionsMenu( menu );
	}
	
	@Override
	protected void onListItemClick( ListView l, View v, int position, long id )
	{
		int off = position + listOffset;
		// A negative index can only come from a negative listOffset, and such clicks play nothing.
		if ( off >= 0 ) {
			playTrack( off );
		}
		super.onListItemClick( l, v, position, id );
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		boolean handled = false;
		Intent intent;
		
		switch ( item.getItemId() ) {
			case R.id.refresh:
				// The scroll position is saved first, because updateListAdapter restores it from
				// listIndex and listTop after the playlist is rebuilt.
				savePosition();
				expandPlaylist();
				handled = true;
				break;
				
			case R.id.share:
				startActivity( createShareIntent() );
				handled = true;
				break;
				
			// The shuffle cases leave handled false, so ShareHelper and super also see these
			// items.
			case R.id.shuffle_mode_on:
				setPlaylistMode( PlaylistMode.SHUFFLE, null );
				break;
				
			case R.id.shuffle_mode_off:
				setPlaylistMode( PlaylistMode.SEQUENTIAL, null );
				break;
				
			case R.id.repeat_mode_off:
				// The repeat items count as handled only when a playlist exists.
				if ( playlist != null ) {
					setRepeatMode( RepeatMode.OFF, null );
					handled = true;
				}
				break;
				
			case R.id.repeat_mode_single:
				if ( playlist != null ) {
					setRepeatMode( RepeatMode.ONE_TRACK, null );
					handled = true;
				}
				break;
				
			case R.id.repeat_mode_all:
				if ( playlist != null ) {
					setRepeatMode( RepeatMode.ALL_TRACKS, null );
					handled = true;
				}
				break;
				
			case R.id.goto_current_track:
				if ( playlist != null ) {
					AudioService svc = audioService;
					// Only this playlist's track, playing or paused, has a row to go to.
					if ( isPlayingPlaylist() && !svc.isStopped() && svc.getPlaylist().getCurrentIndex() != -1 ) {
						getListView().setSelection( svc.getPlaylist().getCurrentIndex() - listOffset );
						handled = true;
						break;
					}
				}
				// Reached when there is no playlist or the service is not on a track of this
				// playlist.
				Toast.makeText( this, R.string.no_current_track, Toast.LENGTH_LONG ).show();
				handled = true;
				break;
				
			case R.id.stop:
				if ( audioService != null ) {
					Class<?> cls = audioService.getClass();
					intent = new Intent( audioService.getStopAction(), null, this, cls );
					startService( intent );
				}
				handled = true;
				break;
		}
		if ( !handled ) {
			// Items this screen does not handle go to ShareHelper first, then to super.
			handled = ShareHelper.handleOptionsItem( this, item );
		}
		if ( !handled ) {
			handled = super.onOptionsItemSelected( item );
		}
		return handled;
	}
	
	@Override
	protected void onPause()
	{
		LifecycleHelper.onPause( this );
		
		super.onPause();
		
		// Saves the scroll position and current track each time the screen leaves the foreground,
		// for updateListAdapter to restore.
		savePosition();
		
		retainingConfig = false;
	}
	
    /**
     * Prepare a dialog to display its contents.
     */
	@Override
	protected void onPrepareDialog( int id, Dialog dialog )
	{
		super.onPrepareDialog( id, dialog );
		
		// Dialog 2 shows the title and five optional sections; each section's heading, rule and
		// text are shown when its value is non-empty and set to GONE otherwise.
		if (id == 2) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView tv =
					(TextView) trackInfoView.findViewById(
							R.id.title_text);
				if (tv != null) {
					// The title line is always shown, with track_has_no_title as its text when the
					// title is null or empty.
					if (   (trackInfoTitle != null)
						&& (trackInfoTitle.length() > 0)) {
						tv.setText(trackInfoTitle);
					} else {
						tv.setText(getString(R.string.track_has_no_title));
					}
				}
				View heading =
					trackInfoView.findViewById( R.id.artist_heading );
				View line =
					trackInfoView.findViewById( R.id.artist_line );
				tv =
					(TextView) trackInfoView.findViewById(
							R.id.artist_text);
				if (   ( trackInfoArtist != null )
					&& ( trackInfoArtist.length() > 0 ) ) {
					if ( heading != null ) {
						heading.setVisibility( View.VISIBLE );
					}
					if ( line != null ) {
						line.setVisibility( View.VISIBLE );
					}
					if ( tv != null ) {
						tv.setText( trackInfoArtist );
						tv.setVisibility( View.VISIBLE );
					}
				} else {
					if ( heading != null ) {
						heading.setVisibility( View.GONE );
					}
					if ( line != null ) {
						line.setVisibility( View.GONE );
					}
					if ( tv != null ) {
						tv.setVisibility( View.GONE );
					}
				}
				heading =
					trackInfoView.findViewById( R.id.album_heading );
				line =
					trackInfoView.findViewById( R.id.album_line );
				tv =
					(TextView) trackInfoView.findViewById(
							R.id.album_text);
				if (   ( trackInfoAlbum != null )
					&& ( trackInfoAlbum.length() > 0 ) ) {
					if ( heading != null ) {
						heading.setVisibility( View.VISIBLE );
					}
					if ( line != null ) {
						line.setVisibility( View.VISIBLE );
					}
					if ( tv != null ) {
						tv.setText( trackInfoAlbum );
						tv.setVisibility( View.VISIBLE );
					}
				} else {
					if ( heading != null ) {
						heading.setVisibility( View.GONE );
					}
					if ( line != null ) {
						line.setVisibility( View.GONE );
					}
					if ( tv != null ) {
						tv.setVisibility( View.GONE );
					}
				}
				heading =
					trackInfoView.findViewById( R.id.year_heading );
				line =
					trackInfoView.findViewById( R.id.year_line );
				tv =
					(TextView) trackInfoView.findViewById(
							R.id.year_text);
				if (   ( trackInfoYear != null )
					&& ( trackInfoYear.length() > 0 ) ) {
					if ( heading != null ) {
						heading.setVisibility( View.VISIBLE );
					}
					if ( line != null ) {
						line.setVisibility( View.VISIBLE );
					}
					if ( tv != null ) {
						tv.setText( trackInfoYear );
						tv.setVisibility( View.VISIBLE );
					}
				} else {
					if ( heading != null ) {
						heading.setVisibility( View.GONE );
					}
					if ( line != null ) {
						line.setVisibility( View.GONE );
					}
					if ( tv != null ) {
						tv.setVisibility( View.GONE );
					}
				}
				heading =
					trackInfoView.findViewById( R.id.shoutcast_heading );
				line =
					trackInfoView.findViewById( R.id.shoutcast_line );
				tv =
					(TextView) trackInfoView.findViewById(
							R.id.shoutcast_text);
				if (   ( trackInfoShoutcast != null )
					&& ( trackInfoShoutcast.length() > 0 ) ) {
					if ( heading != null ) {
						heading.setVisibility( View.VISIBLE );
					}
					if ( line != null ) {
						line.setVisibility( View.VISIBLE );
					}
					if ( tv != null ) {
						tv.setText( trackInfoShoutcast );
						tv.setVisibility( View.VISIBLE );
					}
				} else {
					if ( heading != null ) {
						heading.setVisibility( View.GONE );
					}
					if ( line != null ) {
						line.setVisibility( View.GONE );
					}
					if ( tv != null ) {
						tv.setVisibility( View.GONE );
					}
				}
				heading =
					trackInfoView.findViewById( R.id.description_heading );
				line =
					trackInfoView.findViewById( R.id.description_line );
				tv =
					(TextView) trackInfoView.findViewById(
							R.id.description_text);
				if (   ( trackInfoDescription != null )
					&& ( trackInfoDescription.length() > 0 ) ) {
					if ( heading != null ) {
						heading.setVisibility( View.VISIBLE );
					}
					if ( line != null ) {
						line.setVisibility( View.VISIBLE );
					}
					if ( tv != null ) {
						tv.setText( trackInfoDescription );
						tv.setVisibility( View.VISIBLE );
						final ScrollView sv =
								(ScrollView) trackInfoView.findViewById(
										R.id.scrollview);
						if (sv != null) {
							// Posting lets the scroll restore run after the current layout pass
							// instead of at once.
							sv.post( new ScrollRunnable( this, sv ) );
						}
					}
				} else {
					if ( heading != null ) {
						heading.setVisibility( View.GONE );
					}
					if ( line != null ) {
						line.setVisibility( View.GONE );
					}
					if ( tv != null ) {
						tv.setVisibility( View.GONE );
					}
				}
			}
		} else if (id == 3) {
			// Dialog 3 starts the fetch for pendingItem in one of three ways: stream statistics
			// for a live stream, a local asset read, or a remote read.
			if (pendingItem != null) {
				AudioItem item = pendingItem;

				if (item.getTrackType().isLiveStream()) {
					// item is a stream
					if (differsFromLastError(item.getUri())) {
						// try to get Shoutcast metadata...
						pendingItem = item;
						InfoCallback callback = new InfoCallback(this,
								item);
						StreamStatsTask metadataTask = new StreamStatsTask(callback);
						infoTask = metadataTask;
						metadataTask.execute(new String[] {item.getUri()});
					} else {
						showTrackInfo(item, TrackResult.empty());
					}
				} else {
					pendingItem = item;
					InfoCallbackTwo callback =
						new InfoCallbackTwo(this, item);
					// Asset items are opened from the APK through an AssetFileDescriptor and
					// handed to the local task.
					if ( item.isAsset() ) {
						LocalMetadataTask localTask =
								new LocalMetadataTask( callback );
						infoTask = localTask;
						try {
							String file = item.getUri();
							// A playlist not yet loaded again after recreation has the folder every
							// build of this screen gives it.
							String folder = ( playlist != null ) ? playlist.getFolder() : "Audio137133/playlist_598317_568430_137133";
							// For example, an item URI of "a.mp3" opens
							// "Audio137133/playlist_598317_568430_137133/a.mp3".
							if ( (folder != null ) && ( !"".equals( folder ) ) ) {
								file = folder + "/" + file;
							}
							AssetFileDescriptor afd =
								getAssets().openFd( file );
							localTask.execute( new AssetFileDescriptor[] { afd } );
						} catch (IOException e) {
							e.printStackTrace();
							infoTask = null;
							pendingItem = null;
							if (handler != null) {
								handler.post(
									new InfoErrorRunnable(this, item));
							}
						}
					} else {
						RemoteMetadataTask remoteTask =
							new RemoteMetadataTask( callback );
						infoTask = remoteTask;
						remoteTask.execute(
								new String[] { item.getUri() } );
					}
				}
			} else {
				// With no item to fetch, the empty runnable is posted instead.
				if (handler != null) {
					handler.post(new InfoEmptyRunnable(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		MenuItem item = menu.findItem( R.id.shuffle_mode );
	    if ( item != null ) {
	        SubMenu sub = item.getSubMenu();
			if (sub != null) {
				PlaylistMode mode = getPlaylistMode();
				// Any mode other than SEQUENTIAL checks the shuffle-on entry.
				int id = ( mode == PlaylistMode.SEQUENTIAL ) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				item = sub.findItem( id );
				if ( item != null ) {
					item.setChecked( true );
				}
			}
		}
	    
	    item = menu.findItem(R.id.repeat_mode);
	    if (item != null) {
	        SubMenu sub = item.getSubMenu();
			if (sub != null) {
				RepeatMode mode = getRepeatMode();
				int id = 0;
				switch ( mode ) {
				case OFF :
					id = R.id.repeat_mode_off;
					break;
				case ALL_TRACKS :
					id = R.id.repeat_mode_all;
					break;
				case ONE_TRACK :
					id = R.id.repeat_mode_single;
					break;
				// An unlisted mode checks the repeat-off entry.
				default :
					id = R.id.repeat_mode_off;
				}
				item = sub.findItem(id);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}
	    
		return super.onPrepareOptionsMenu( menu );
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();

		// Only an expandable playlist is refreshed on restart, based on the status the manager
		// last recorded.
		if (playlistExpandable) {
			LifecycleHelper.onRestart();
			
			PlaylistStatus status = Audio137133_PlaylistManager.readStatus( this );
			// An expanded playlist is expanded again, and a saved one is reloaded if it is at most
			// one day old.
			if ( status == PlaylistStatus.EXPANDED ) {
				expandPlaylist();
			} else if ( status == PlaylistStatus.SAVED ) {
				// Accept a saved playlist up to one day old:
				loadPlaylist( DateUtils.DAY_IN_MILLIS );
			}
		}
	}
	
	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState )
	{
		super.onRestoreInstanceState( savedInstanceState );
		
		// Applied in onResume, once the adapter has been set.
		savedListState = savedInstanceState.getParcelable( "listState" );
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
        if ( savedListState != null ) {
			// Cleared after use so a later resume does not jump back to an old position.
			getListView().onRestoreInstanceState( savedListState );
			savedListState = null;
        }
        
		LifecycleHelper.onResume( this );
	}

	@Override
    public Object onRetainNonConfigurationInstance()
    {
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

	@Override
	public void onSaveInstanceState( Bundle savedInstanceState )
	{
		super.onSaveInstanceState( savedInstanceState );
		
		// The keys written here match those read in onCreate and onRestoreInstanceState.
		savedListState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable( "listState", savedListState );
		
		if ( pendingItem != null ) {
			savedInstanceState.putParcelable( "GettingTrackInfo", pendingItem );
		}
		savedInstanceState.putString( "LastBad7Html", lastFailedUrl );
		savedInstanceState.putBoolean( "ShowingTrackInfo", showingTrackInfo );
		// The dialog's scroll offset is read from the live view only while the track-info dialog
		// is showing; otherwise the last stored value is saved.
		if ( showingTrackInfo ) {
			if ( trackInfoView != null ) {
				final View v =
						trackInfoView.findViewById( R.id.scrollview);
				if ( v != null ) {
					trackInfoScrollY = v.getScrollY();
					savedInstanceState.putInt( "TrackInfoScrollY", trackInfoScrollY );
				}
			}
		}
		savedInstanceState.putString( "TrackInfoTitle", trackInfoTitle );
		savedInstanceState.putString( "TrackInfoAlbum", trackInfoAlbum );
		savedInstanceState.putString( "TrackInfoArtist", trackInfoArtist );
		savedInstanceState.putString( "TrackInfoYear", trackInfoYear );
		savedInstanceState.putString( "TrackInfoShoutcast", trackInfoShoutcast );
		savedInstanceState.putString( "TrackInfoDescription", trackInfoDescription );
		savedInstanceState.putBoolean( "StartProgressWhenActionReady", progressPending );
		savedInstanceState.putBoolean( "NeedRefreshAction", needRefreshAction );
		savedInstanceState.putBoolean( "PlaylistIsExpandable", playlistExpandable );
		savedInstanceState.putString( "StatusText", statusText );
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		LifecycleHelper.onStart( this );
		
		ShareHelper.updateActionBar( getSupportActionBar(), themeId );
		
		// Re-read on each start so that preference changes made elsewhere take effect.
		streamType = PodcastPreferences.getStreamType(this);
		// Binds the player with the START action and player type 0; BIND_AUTO_CREATE creates the
		// service if it is not running.
		if (!serviceBound && !bindRequested) {
	        bindRequested = true;
			Intent intent = new Intent("com.zenlevan.audio.action.START", null,
					this, AudioService.class);
			intent.putExtra("com.zenlevan.extra.PLAYER_TYPE", 0);
			bindService( intent, playerConnection, Context.BIND_AUTO_CREATE );
		}
		// The cache service is bound while the screen is started, like the receivers below.
		if ( !cacheReady ) {
			// Keeps bindService's result so that onStop unbinds only a bind that was accepted.
			cacheReady = bindService( new Intent( this, AudioCacheService.class ), cacheConnection,
					Context.BIND_AUTO_CREATE );
		}
		
		// Each receiver is registered only if it is not already, and onStop unregisters all three.
		if (audioReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.zenlevan.broadcast.STATE_CHANGED");
			filter.addAction("com.zenlevan.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.zenlevan.broadcast.POSITION_CHANGED");
			filter.addAction("com.zenlevan.broadcast.TRACK_CHANGED");
			filter.addAction("com.zenlevan.broadcast.ERROR");
			filter.addCategory( Intent.CATEGORY_DEFAULT );

			audioReceiver = new Audio137133AudioServiceReceiver( this );
			if ( audioReceiver != null ) {
				registerReceiver( audioReceiver, filter );
			}
		}
		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.zenlevan.SetRingtoneService.RINGTONE_SET" );
			filter.addAction( "com.zenlevan.SetRingtoneService.ERROR" );
			filter.addCategory( Intent.CATEGORY_DEFAULT );

			ringtoneReceiver = new Audio137133SetRingtoneReceiver( this );
			if ( ringtoneReceiver != null ) {
				registerReceiver( ringtoneReceiver, filter );
			}
		}
		if (playlistReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.zenlevan.Audio137133.PlaylistManager.broadcast.PLAYLIST_LOADED" );
			filter.addAction( "com.zenlevan.Audio137133.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
			filter.addAction( "com.zenlevan.Audio137133.PlaylistManager.broadcast.PLAYLIST_SAVED" );
			filter.addAction( "com.zenlevan.Audio137133.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
			filter.addAction( "com.zenlevan.Audio137133.PlaylistManager.broadcast.ERROR" );
			filter.addCategory( Intent.CATEGORY_DEFAULT );

			playlistReceiver = new Audio137133PlaylistManagerReceiver( this );
			if ( playlistReceiver != null ) {
				registerReceiver( playlistReceiver, filter );
			}
		}
		// Before the service connects, audioService is null, so this only disables the seek bar.
		updateSeekBar();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// An expandable playlist is saved on stop unless the manager is already saving or
		// expanding.
		if ( playlistExpandable ) {
			if ( !Audio137133_PlaylistManager.isSavingOrExpanding( this ) ) {
				savePlaylist();
			}
		}
		
		if (expandTask != null) {
			expandTask.cancel( true );
			expandTask = null;
		}

		// Unbinds whether the bind completed or is still pending, and resets both flags so onStart
		// binds again.
		if (serviceBound || bindRequested) {
			unbindService(playerConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if ( cacheReady ) {
			unbindService( cacheConnection );
			cacheReady = false;
		}
		if (audioReceiver != null) {
			unregisterReceiver( audioReceiver );
			audioReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver( ringtoneReceiver );
			ringtoneReceiver = null;
		}
		if (playlistReceiver != null) {
			unregisterReceiver( playlistReceiver );
			playlistReceiver = null;
		}

		// Drops the cached views so the next use looks them up again.
		titleView = null;
		seekBar = null;
		
		hideRefreshProgress();
		
		LifecycleHelper.onStop( this );
	}
	
	@Override
	protected void onUserLeaveHint()
	{
	}
	
	/**
	 * Builds "Title (Artist, Album, Year)" inside the listening_to string, leaving out empty
	 * parts. For example title "Song", artist "A" and year "1999" give "Song (A, 1999)". The URI
	 * is appended when shareWithUri() is true. With no title, the URI alone is used, and with
	 * neither, an empty string.
	 */
	private String describeItem( AudioItem item )
	{
		String desc;
    	
		if ( (item != null) &&
				( desc = item.getTitle() ) != null
				&& desc.length() > 0 ) {
			
			String artist = item.getArtist();
			String album = item.getAlbum();
			String year = item.getYear();
			
			boolean gotArtist = ( artist != null && artist.length() > 0 );
			boolean gotAlbum = ( album != null && album.length() > 0 );
			boolean gotYear = ( year != null && year.length() > 0 );
			
			if ( gotArtist || gotAlbum || gotYear ) {
				desc += " (";
				if ( gotArtist ) {
					desc += artist;
					if ( gotAlbum ) {
						desc += ", " + album;
					}
					if ( gotYear ) {
						desc += ", " + year;
					}
				} else if ( gotAlbum ) {
					desc += album;
					if ( gotYear ) {
						desc += ", " + year;
					}
				} else if ( gotYear ) {
					desc += year;
				}
				desc += ")";
			}
			// Only items marked to share with their URI get it appended.
			if ( item.shareWithUri() ) {
				if ( desc.length() > 0 ) {
					desc += " ";
				}
				desc += item.getUri();
			}
    	} else if (   (item != null)
    			   && ((desc = item.getUri()) != null)
    			   && (desc.length() > 0)) {
    		desc = item.getUri();
    	} else {
    		desc = "";
    	}
    	return ( desc.length() > 0 ) ? getString(R.string.listening_to, desc) : desc;
	}
	
	/**
	 * Set the indicated track as the Ringtoneatype given by ringtoneType.
	 *
	 * @param   position     An index within the playlist.
	 * @param	ringtoneType One of:
	 * 						 <ul>
	 * 						 <li>RingtoneManager.TYPE_RINGTONE</li>
	 * 						 <li>RingtoneManager.TYPE_NOTIFICATION</li>
	 * 						 <li>RingtoneManager.TYPE_ALARM</li>
	 *                       </ul>
	 */
	private void setAsRingtone( int position, int ringtoneType )
	{
		// Setting a ringtone needs mounted external storage. Streams are refused. TYPE_RINGTONE
		// also needs hasTelephony(), while notification and alarm are not restricted by it.
		// The outcome is broadcast back to SetRingtoneReceiver.
		if ( Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState() ) ) {
			// Every failure path shows a Toast instead of starting the service.
			if ( playlist != null ) {
				AudioItem item = null;
				
				if ( playlist.isValidIndex( position ) ) {
					item = playlist.getItem( position );
				}
				
				if ( item != null ) {
					if ( item.getTrackType().isLiveStream() ) {
						Toast.makeText(
								this,
								getString(
										R.string.unable_to_set_live_stream,
										ringtoneTypeName( ringtoneType )),
								Toast.LENGTH_LONG).show();
					} else if ( hasTelephony()
							 || ( ringtoneType != RingtoneManager.TYPE_RINGTONE ) ) {
						// The service receives the item, the playlist folder and the ringtone
						// type.
						Intent intent = new Intent(
								this,
								SetRingtoneService.class );
						
						intent.putExtra(
								"com.zenlevan.SetRingtoneService.AUDIO_ITEM",
								item );
						intent.putExtra(
								"com.zenlevan.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder() );
						intent.putExtra(
								"com.zenlevan.SetRingtoneService.RINGTONE_TYPE",
								ringtoneType );
						startService( intent );
					} else {
						Toast.makeText(
								this,
								R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(
						this,
						R.string.error_could_not_get_selected_item,
						Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
			}
		} else {
			Toast.makeText(
					this,
					getString(
							R.string.unable_to_set_no_external_storage,
							ringtoneTypeName( ringtoneType )),
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks the manager service to load the playlist from "Audio137133_playlist.json", accepting it
	 * only within maxAge milliseconds; the receiver registered in onStart handles the
	 * PLAYLIST_LOADED and PLAYLIST_NOT_LOADED broadcasts that report the result.
	 */
	private void loadPlaylist( long maxAge )
	{
        Intent intent = new Intent(
	        	"com.zenlevan.Audio137133.PlaylistManager.action.LOAD",
	        	null,
	        	this,
	        	Audio137133_PlaylistManager.class );
        
        intent.putExtra(
        		"com.zenlevan.PlaylistManager.extra.FILENAME",
        		"Audio137133_playlist.json" );
        intent.putExtra(
        		"com.zenlevan.PlaylistManager.extra.MAX_AGE_MILLISECS",
        		maxAge );
        startService( intent );
	}

	/**
	 * Creates the adapter on the first call and swaps the playlist into the existing adapter
	 * afterwards, then restores the scroll position that savePosition stored.
	 */
	void updateListAdapter( ListView listView )
	{
		if ( listView != null ) {
			if ( getListAdapter() == null ) {
				setListAdapter(
						new PlaylistAdapter(
								this,
								playlist,
								R.layout.audio_list_row_audio137133 ) );
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if ( adapter != null ) {
					adapter.setPlaylist( playlist );
				}
			}
			
			SharedPreferences prefs = getPreferences( Context.MODE_PRIVATE );
			if ( prefs != null ) {
				int index = prefs.getInt( "listIndex", 0 );
				int top = prefs.getInt( "listTop", 0 );
				getListView().setSelectionFromTop( index, top );
			}
			
			// On the first load, start the first track if the service is stopped,
			// or if it is paused and not using this playlist:
			if ( firstLoad && playlist != null && audioService != null ) {
				boolean playingPlaylist =
						playlist.isSamePlaylist( audioService.getPlaylist() );
				if (   (audioService.isStopped() )
					|| (    audioService.isPaused()
						 && !playingPlaylist) ) {
					playTrack( 0 );
				}
				// Cleared only inside this branch, so a load that happens before the service
				// connects leaves the check for a later call.
				firstLoad = false;
			}
		}
	}
	
	// Fill in the track-info fields from the given item and Shoutcast metadata:
	void setTrackInfo( AudioItem item, TrackResult trackResult )
	{
		String nl = System.getProperty( "line.separator" );

		if (trackResult == null || trackResult == TrackResult.empty()) {
			this.trackInfoTitle = item.getTitle();
			this.trackInfoShoutcast = "";
		} else {
			if (trackResult.getStreamTitle().length() > 0) {
				this.trackInfoTitle =
						item.getTitle()
						+ nl
						+ nl
						+ trackResult.getStreamTitle();
			} else {
				this.trackInfoTitle = item.getTitle();
			}
			this.trackInfoShoutcast =
					(
							trackResult.getStatus() != 0
							?
							getString(R.string.metadata_status_online)
							:
							getString(R.string.metadata_status_offline)
					)
					+ nl
					+ getString(R.string.metadata_current_listeners,
							trackResult.getCurrentListeners(),
							trackResult.getUniqueListeners())
					+ nl
					+ getString(R.string.metadata_peak_listeners,
							trackResult.getPeakListeners())
					+ nl
					+ getString(R.string.metadata_max_listeners,
							trackResult.getMaxListeners())
					+ nl
					+ getString(R.string.metadata_bitrate,
							trackResult.getBitrate());
		}
		this.trackInfoArtist = "";
		this.trackInfoAlbum = "";
		this.trackInfoYear = "";
		this.trackInfoDescription = item.getDescription();
	}
	
	void showTrackInfo( AudioItem item, TrackResult trackResult )
	{
		// Clears the fetch state before posting, so a state save after this point does not start
		// the fetch again.
		infoTask = null;
		pendingItem = null;
		if ( handler != null ) {
			handler.post( new InfoResultRunnable( this, item, trackResult ) );
		}
	}
	
	void updatePlayButtons( boolean playing )
	{
		// Pause replaces Play only while playing and while the service holds this screen's
		// playlist.
		boolean shouldGoAway = playing && isPlayingPlaylist();
		if ( playButton == null ) {
			playButton = (ImageButton) findViewById( R.id.play );
		}
		if ( playButton != null ) {
			if ( shouldGoAway ) {
				playButton.setVisibility( View.GONE );
			} else {
				playButton.setVisibility( View.VISIBLE );
			}
		}
		if ( pauseButton == null ) {
			pauseButton = (ImageButton) findViewById( R.id.pause );
		}
		if ( pauseButton != null ) {
			if ( shouldGoAway ) {
				pauseButton.setVisibility( View.VISIBLE );
			} else {
				pauseButton.setVisibility( View.GONE );
			}
		}
	}
	
	// TRUE if the given URI has already been downloaded to the audio cache:
	boolean isCached( String uri )
	{
		// True only when the cache service is bound, the URI is non-empty and the file exists at
		// the cache's final path.
		return cacheService != null && uri != null && uri.length() > 0
				&& new File( cacheService.getFinalPath( uri ) ).exists();
	}
	
	/**
	 * True only for a non-null URI that differs from lastFailedUrl, so a null URI is never
	 * queried; for example, "x" against a null lastFailedUrl gives true.
	 */
	boolean differsFromLastError( String uriString )
	{
		boolean differentTrack = false;

		if (uriString != null) {
			differentTrack = !uriString.equals( lastFailedUrl );
		}
		return differentTrack;
	}
	
	void playTrack( int position )
	{
		if ( playlist != null ) {
			// The cursor moves even when the service is unbound and nothing plays.
			playlist.setCurrentIndex( position );
		}
		
		// The adapter must already be set, because its item at this position decides whether
		// playback starts.
		AudioItem item = (AudioItem) getListAdapter().getItem( position );
		if ( item != null ) {
			if ( audioService != null) {
				audioService.setPlaylist( playlist );
				
				audioService.updatePlaylist();
				audioService.setResumeOnPrepare( false );
				
				Class<?> cls = audioService.getClass();
				Intent intent =
					new Intent( audioService.getPlayAction(), null, this, cls );
				intent.putExtra( "com.zenlevan.extra.TRACK_INDEX", position );
				startService( intent );
				// Nulling the cached title view makes the next setTrackTitle look it up again.
				titleView = null;
				// If the service is not yet bound, the play Intent is also used to bind it.
				if ( !serviceBound ) {
					bindRequested = true;
					bindService( intent, playerConnection,
							Context.BIND_AUTO_CREATE );
				} else {
					updateSeekBar();
				}
			}
		}
	}
	
	private void setPlaylistMode( PlaylistMode order, String feedback )
	{
		if ( playlist != null ) {
			// The local playlist is set to the mode first and shuffled when the mode is SHUFFLE.
			playlist.setPlaylistMode( order );
			if ( order == PlaylistMode.SHUFFLE ) {
				playlist.shuffle();
			}
		}
		
		Playlist activePlaylist =
				(audioService != null) ? audioService.getPlaylist() : null;
		if ( activePlaylist != null ) {
			activePlaylist.setPlaylistMode(order);
			if ( order == PlaylistMode.SHUFFLE ) {
				// The service's playlist is reshuffled only if it does not have the same tracks as
				// the local playlist that was just shuffled.
				boolean sameOrder =
						( playlist != null )
						? activePlaylist.hasSameTracks( playlist )
						: false;
				if ( !sameOrder ) {
					activePlaylist.shuffle();
				}
			}
		}
		
		// Now update the UI and save the global setting in SharedPreferences:
		updateShuffleIndicator( order );
		
		SharedPreferences prefs =
				getSharedPreferences(
						"com.zenlevan.AudioActivity", Context.MODE_PRIVATE );
		if ( prefs != null ) {
			SharedPreferences.Editor editor = prefs.edit();
			if ( editor != null ) {
			    editor.putString( "PLAYLIST_MODE", order.name() );
			    // commit writes synchronously, so getPlaylistMode sees the new value at once.
			    editor.commit();
			}
		}

		if ( feedback != null && feedback.length() > 0 ) {
			showToast( feedback );
		}
	}

	void updateShuffleIndicator( PlaylistMode mode )
	{
		ImageView iv = (ImageView) findViewById( R.id.indicator_shuffle );
		if ( iv != null ) {
			switch ( mode ) {
			case SEQUENTIAL:
				iv.setImageDrawable(
						getResources().getDrawable(
								R.drawable.ic_indicator_shuffle_off ) );
				break;
			case SHUFFLE:
				iv.setImageDrawable(
						getResources().getDrawable(
								R.drawable.ic_indicator_shuffle_on ) );
				break;
			default:
				iv.setImageDrawable(
						getResources().getDrawable(
								R.drawable.ic_indicator_shuffle_off ) );
				break;
			}
		}
	}

	private void setRepeatMode( RepeatMode mode, String feedback )
	{
		if ( audioService != null ) {
			audioService.setRepeatMode( mode );
		}
		if ( playlist != null ) {
			playlist.setRepeatMode( mode );
		}
			
		// Now update the UI and save the global setting in SharedPreferences:
		updateRepeatIndicator( mode );
		
		SharedPreferences prefs =
				getSharedPreferences(
						"com.zenlevan.AudioActivity", Context.MODE_PRIVATE );
		if ( prefs != null ) {
			SharedPreferences.Editor editor = prefs.edit();
			if ( editor != null ) {
			    // Stored under REPEAT_MODE for getRepeatMode to read back.
			    editor.putString( "REPEAT_MODE", mode.name() );
			    editor.commit();
			}
		}

		if ( feedback != null && feedback.length() > 0 ) {
			showToast( feedback );
		}
	}
	
	void updateRepeatIndicator( RepeatMode mode )
	{
		ImageView iv = (ImageView) findViewById( R.id.indicator_repeat );
		if ( iv != null ) {
			switch ( mode ) {
			case OFF:
				iv.setImageDrawable(
						getResources().getDrawable(
								R.drawable.ic_indicator_repeat_off ) );
				break;
			case ONE_TRACK:
				iv.setImageDrawable(
						getResources().getDrawable(
								R.drawable.ic_indicator_repeat_one ) );
				break;
			case ALL_TRACKS:
				iv.setImageDrawable(
						getResources().getDrawable(
								R.drawable.ic_indicator_repeat_all ) );
				break;
			default:
				iv.setImageDrawable(
						getResources().getDrawable(
								R.drawable.ic_indicator_repeat_off ) );
				break;
			}
		}
	}

	private void showToast( String msg ) {
		if ( msg != null && msg.length() > 0 ) {
			if ( toast == null ) {
				toast = Toast.makeText( this, "", Toast.LENGTH_SHORT );
			}
			if ( toast != null ) {
				toast.setText( msg );
				toast.show();
			}
		}
	}

	/**
	 * Gives the user-facing name for the three RingtoneManager types used here and throws
	 * IllegalArgumentException for any other.
	 */
	private String ringtoneTypeName( int type )
	{
		String name;
		
		switch ( type ) {
		case RingtoneManager.TYPE_RINGTONE :
			name = getString( R.string.ringtone );
			break;
		case RingtoneManager.TYPE_NOTIFICATION :
			name = getString( R.string.notification_sound );
			break;
		case RingtoneManager.TYPE_ALARM :
			name = getString( R.string.alarm_sound );
			break;
		default :
			throw new IllegalArgumentException( "Invalid type: " + type );
		}
		return name;
	}
	
	private void setTotalTime( String time )
	{
		if ( totalTimeView == null ) {
			totalTimeView = (TextView) findViewById( R.id.time_total );
		}
		if ( totalTimeView != null ) {
			totalTimeView.setText( time );
		}
	}
	
	final void setCurrentTime( String time )
	{
		if ( currentTimeView == null ) {
			currentTimeView = (TextView) findViewById( R.id.time_current );
		}
		if ( currentTimeView != null ) {
			currentTimeView.setText( time );
		}
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
	}

	/**
	 * Builds a playlist with the folder, modes and owner but adds no tracks here, passes it to the
	 * manager through its static current-playlist slot, and asks the manager to fill it from the
	 * resource arrays and save it afterwards.
	 */
	final void expandPlaylist()
	{
		Playlist newList = null;
		Intent intent = new Intent(
				"com.zenlevan.Audio137133.PlaylistManager.action.EXPAND",
				null,
				getApplicationContext(),
				Audio137133_PlaylistManager.class );

		PlaylistBuilder expander = new PlaylistBuilder( this );
		newList =
			expander.setFolder( "Audio137133/playlist_598317_568430_137133" )
				.setSource( PlaylistSource.AUTOMATIC )
				.setPlaylistMode( getPlaylistMode() )
				.setRepeatMode( getRepeatMode() )
				.setOwner( getClass().getName() )
				.build();
		if (newList != null) {
			Audio137133_PlaylistManager.setCurrentPlaylist(newList);

			intent.putExtra(
					"com.zenlevan.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio137133_track_files);
			intent.putExtra(
					"com.zenlevan.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio137133_track_titles);
			intent.putExtra(
					"com.zenlevan.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio137133_track_descriptions);
			intent.putExtra(
					"com.zenlevan.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio137133_track_types);
			intent.putExtra("com.zenlevan.PlaylistManager.extra.FILENAME",
					"Audio137133_playlist.json");
			intent.putExtra("com.zenlevan.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(intent);
			
			showRefreshProgress();
		} else {
			// If the builder returns null, the current playlist stays shown and the adapter is
			// refreshed.
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		}
	}

	/**
     * Set the indicated text as the name of the track that is playing or is
     * queued to play.
     */
	final void setTrackTitle(String title)
	{
		statusText = title;
		if (titleView == null) {
			titleView = (TextView) findViewById(R.id.track_title);
		}
		if (titleView != null) {
			titleView.setText(title);
		}
	}
	
	/**
	 * The preference comes first, defaulting to OFF; valueOf throws for a stored name that is not
	 * a RepeatMode. The playlist and service fallbacks apply only when the preferences are null.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode mode = null;
		SharedPreferences prefs =
				getSharedPreferences(
						"com.zenlevan.AudioActivity", Context.MODE_PRIVATE );
		if ( prefs != null ) {
			mode = RepeatMode.valueOf( prefs.getString(
					"REPEAT_MODE", RepeatMode.OFF.name() ) );
		}
		if ( mode == null ) {
			if ( playlist != null ) {
				mode = playlist.getRepeatMode();
			} else {
				if ( audioService != null ) {
					mode = audioService.getRepeatMode();
				} else {
					mode = RepeatMode.OFF;
				}
			}
		}
		return mode;
	}
	
	/**
	 * Same lookup as getRepeatMode, with SEQUENTIAL as the default.
	 */
	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode mode = null;
		SharedPreferences prefs =
				getSharedPreferences(
						"com.zenlevan.AudioActivity", Context.MODE_PRIVATE );
		if ( prefs != null ) {
			mode = PlaylistMode.valueOf( prefs.getString(
					"PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name() ) );
		}
		if ( mode == null ) {
			if ( playlist != null ) {
				mode = playlist.getPlaylistMode();
			} else {
				if ( audioService != null ) {
					mode = audioService.getPlaylistMode();
				} else {
					mode = PlaylistMode.SEQUENTIAL;
				}
			}
		}
		return mode;
	}
	
	private void savePosition()
	{
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt( 0 );
		// The first visible child's top offset in pixels, or 0 when the list has no children.
		int top = (v == null) ? 0 : v.getTop();
		
		// Save the list position and current track:
		SharedPreferences prefs = getPreferences( Context.MODE_PRIVATE );
		if ( prefs != null ) {
			SharedPreferences.Editor editor = prefs.edit();
			if ( editor != null ) {
				editor.putInt( "listIndex", index );
				editor.putInt( "listTop", top );
				if ( playlist != null ) {
					editor.putString( "playerState", playlist.getPlayerState().name() );
					editor.putInt( "currentTrack", playlist.getCurrentIndex() );
				}
				editor.commit();
			}
		}
	}

	/**
	 * True whenever the service holds this screen's playlist, whether it is playing, paused or
	 * stopped.
	 */
	final boolean isPlayingPlaylist()
	{
		boolean playing = false;
		if ( audioService != null ) {
			if ( playlist != null ) {
				playing = playlist.isSamePlaylist( audioService.getPlaylist() );
			}
		}
		return playing;
	}

	private boolean hasTelephony()
	{
		TelephonyManager telManager =
				(TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );
		// A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE counts as
		// none.
		return (    ( telManager == null )
				 || ( telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE ) );
	}
	
	private Intent createShareIntent()
	{
		String desc = "";
		// With a prepared service, the text is its now-playing title, with the no_track text and
		// empty titles skipped, plus the URI when allowed; otherwise the local current item is
		// described.
		if ( audioService != null && audioService.isPrepared() ) {
			String title = audioService.getNowPlayingText();
			if (    title == null
				 || title.length() == 0
				 || title.equals( getString( R.string.no_track ) ) ) {
				title = "";
			}
			if ( title != null && title.length() > 0 ) {
				desc += getString( R.string.listening_to, title );
			}
			AudioItem item = audioService.getCurrentItem();
			if ( item != null ) {
				if ( item.shareWithUri() ) {
					if ( desc.length() > 0 ) {
						desc += " ";
					}
					desc += item.getUri();
				}
			}
		} else if ( playlist != null ) {
			if (playlist.getCurrentIndex() != -1) {
				desc = describeItem( playlist.getCurrentItem() );
			}
		}
		// When nothing else applies, "listening to" the app title is shared.
		if ( desc.length() == 0 ) {
			desc = ShareHelper.getAppTitle(this, themeId);
			desc = getString( R.string.listening_to, desc );
		}
		Intent intent = new Intent( Intent.ACTION_SEND );
		intent.setType( "text/plain" );
		intent.putExtra( Intent.EXTRA_TEXT, desc );
		return intent;
	}
	
	private void showRefreshProgress()
	{
		// Without the menu item, the request is kept in progressPending for onCreateOptionsMenu.
		if ( refreshMenuItem != null ) {
			refreshMenuItem.setActionView(
					R.layout.actionbar_indeterminate_progress );
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	final void hideRefreshProgress()
	{
		if ( refreshMenuItem != null ) {
			refreshMenuItem.setActionView( null );
		}
		progressPending = false;
	}
	
	final void updateSeekBar()
	{
		// The bar is looked up on every call, because onStop clears the cached field.
		seekBar = (SeekBar) findViewById( R.id.seekbar );
		
		// Make the playback-position slider, the current-time label, and the
		// total time label all reflect the audioService's status:
		if ( seekBar != null ) {
			boolean playingPlaylist = ( audioService != null && isPlayingPlaylist() );
			
			if ( playingPlaylist ) {
				seekBar.setEnabled( true );
				
				if ( audioService.isPrepared() ) {
					seekBar.setMax( audioService.getDuration() );
					
					if (titleView == null) {
						setTrackTitle( audioService.getNowPlayingText() );
					}
					
					int dur = audioService.getPosition();
					// A position or duration of -1 is shown as 0:00.
					if (dur != -1) {
						seekBar.setProgress(dur);
						setCurrentTime( TimeFormatter.format( dur ) );
					} else {
						seekBar.setProgress( 0 );
						setCurrentTime( "0:00" );
					}

					dur = audioService.getDuration();
					if ( dur != -1 ) {
						setTotalTime( TimeFormatter.format( dur ) );
					} else {
						setTotalTime( "0:00" );
					}
					
					if (audioService.isPlaying()) {
		        		// Schedules the periodic refresh of the current-time field after one
		        		// second while the service is playing.
		        		seekBar.postDelayed( progressRunnable, 1000L );
		        	}
				} else {
					seekBar.setProgress( 0 );
				}
				
				seekBar.setOnSeekBarChangeListener(
						new SeekListener( this ) );
				
				// Make the Pause button visible and the Play button hidden while
				// the audioService is playing its playlist:
				updatePlayButtons( audioService.isPlaying() );
			} else {
				seekBar.setEnabled( false );
			}
		}
	}
	
	final void savePlaylist()
	{
        Intent serviceIntent =
        	new Intent(
	        		"com.zenlevan.Audio137133.PlaylistManager.action.SAVE",
	        		null,
	        		this,
	        		Audio137133_PlaylistManager.class );
		serviceIntent.putExtra(
        			"com.zenlevan.PlaylistManager.extra.FILENAME",
        			"Audio137133_playlist.json" );
		
		// The manager reads the playlist from its static slot, so it is set before the SAVE Intent
		// is sent.
		Audio137133_PlaylistManager.setCurrentPlaylist( playlist );
		
		startService( serviceIntent );
	}
}
