/*
 * Acts only on user drags while the service is bound. The shown time always follows the thumb, but
 * the service seeks only while the player plays its own playlist. Touch start and stop are
 * ignored.
 */
package com.zenlevan;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio137131 player;

    SeekBarListener(Audio137131 audio) {
        player = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && player.audioService != null) {
            if (player.isPlayingPlaylist()) {
                player.audioService.seekTo(progress);
            }
            player.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
