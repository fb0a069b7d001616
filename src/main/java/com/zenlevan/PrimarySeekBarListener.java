/*
 * User drags on Audio137134's seek bar always move the time label to the thumb's position, but
 * seek the service only while it is playing this screen's playlist.
 */
package com.zenlevan;

import android.widget.SeekBar;

/**
 * The seek listener of Audio137134.
 */
final class PrimarySeekBarListener implements
        SeekBar.OnSeekBarChangeListener {
    PrimarySeekBarListener(Audio137134 player) {
        this.player = player;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code arrives with fromUser false and is skipped, and nothing happens
        // until the service is bound.
        if (fromUser && player.service != null) {
            if (player.isPlayingPlaylist()) {
                player.service.seekTo(progress);
            }
            player.setTimeCurrent(TimeFormatter.format(progress));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    final Audio137134 player;
}
