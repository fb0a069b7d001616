/*
 * Turns AudioService broadcasts into updates on an Audio137130 screen. onReceive reads the action
 * and, only while isPlayingThisPlaylist() is true, changes that screen's title, play and pause
 * buttons, seek bar, time text and time blink. The screen is fixed at construction, and each
 * broadcast is handled by itself with nothing kept between calls.
 */
package com.zenlevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio137130AudioServiceReceiver extends BroadcastReceiver
{
    /**
     * The screen whose fields and methods every branch reads and writes; set once in the
     * constructor.
     */
    final Audio137130 audio;

    public Audio137130AudioServiceReceiver(Audio137130 audio) {
        super();
        this.audio = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Checked once up front: when the service holds some other playlist, every action below is
        // skipped and this screen's controls stay as they are.
        boolean playingPlaylist = this.audio.isPlayingThisPlaylist();
        
        if (playingPlaylist) {
            if ("com.zenlevan.broadcast.STATE_CHANGED".equals(action)) {
                String stateStr = intent.getStringExtra("com.zenlevan.extra.STATE");
                // valueOf throws when the STATE extra is missing or names no PlayerState constant,
                // so senders must put a constant's name.
                PlayerState state = PlayerState.valueOf(stateStr);
                
                switch (state) {
                    // Preparing shows the pause button and restarts the clock at 0:00 before any
                    // position broadcast arrives.
                    case Preparing:
                        if (this.audio.audioService != null) {
                            this.audio.setTrackTitle(this.audio.audioService.getNowPlayingText());
                        }
                        this.audio.updatePlayPauseButtons(true);
                        this.audio.stopTimeBlink();
                        if (this.audio.seekBar != null) {
                            this.audio.seekBar.setProgress(0);
                        }
                        this.audio.setTimeCurrent("0:00");
                        break;
                    case Stopped:
                        // The title is cleared unless it already shows the no_track text, which is
                        // kept.
                        this.audio.resetSeekBar();
                        this.audio.updatePlayPauseButtons(false);
                        this.audio.stopTimeBlink();
                        if (this.audio.statusText != null && !this.audio.statusText.equals(this.audio.getString(R.string.no_track))) {
                            this.audio.setTrackTitle("");
                        }
                        break;
                    case Playing:
                        this.audio.updateSeekBar();
                        this.audio.updatePlayPauseButtons(true);
                        this.audio.stopTimeBlink();
                        break;
                    // Paused keeps the last position and starts the time blinking; Preparing,
                    // Stopped and Playing all stop the blink.
                    case Paused:
                        this.audio.updatePlayPauseButtons(false);
                        this.audio.startTimeBlink();
                        break;
                    default:
                        break;
                }
                
                // Rows are redrawn after every state change, whatever the state, so the adapter
                // can reflect it.
                BaseAdapter adapter = (BaseAdapter) this.audio.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.zenlevan.broadcast.POSITION_CHANGED".equals(action)) {
                if (this.audio.seekBar != null) {
                    // A missing extra reads as 0; the same value becomes both the seek bar
                    // progress and the formatted time text.
                    int seekPos = intent.getIntExtra("com.zenlevan.extra.SEEK_POSITION", 0);
                    this.audio.seekBar.setProgress(seekPos);
                    this.audio.setTimeCurrent(TimeFormatter.format(seekPos));
                }
            }
            else if ("com.zenlevan.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlayingText = intent.getStringExtra("com.zenlevan.extra.NOW_PLAYING_TEXT");
                // Non-empty text is blanked when the service is stopped and the title is not
                // no_track, in line with the Stopped case above. Null or empty text shows
                // no_track.
                if (nowPlayingText != null && nowPlayingText.length() != 0) {
                    if (this.audio.audioService != null && 
                        this.audio.audioService.getState() == PlayerState.Stopped &&
                        this.audio.statusText != null && 
                        !this.audio.statusText.equals(this.audio.getString(R.string.no_track))) {
                        nowPlayingText = "";
                    }
                }
                else {
                    nowPlayingText = this.audio.getString(R.string.no_track);
                }
                this.audio.setTrackTitle(nowPlayingText);
            }
            else if (!"com.zenlevan.broadcast.TRACK_CHANGED".equals(action)
                    && "com.zenlevan.broadcast.ERROR".equals(action)) {
                // Only ERROR changes anything in this chain; TRACK_CHANGED and unlisted actions
                // pass through with no effect. A null message leaves the title as it is.
                String error = intent.getStringExtra("com.zenlevan.extra.ERROR_MESSAGE");
                if (error != null) {
                    this.audio.setTrackTitle(error);
                }
            }
        }
    }
}
