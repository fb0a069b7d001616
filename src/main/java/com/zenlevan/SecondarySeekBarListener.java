package com.zenlevan;

import android.widget.SeekBar;

final class SecondarySeekBarListener implements
        SeekBar.OnSeekBarChangeListener {
    SecondarySeekBarListener(Audio137135 player) {
        this.player = player;
    }

    /**
     * Only user drags act here. The service seeks only while a playlist is playing, but the time
     * label always follows the thumb.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && player.service != null) {
            // Seek to the selected position in real-time
            if (player.isPlayingPlaylist()) {
                player.service.seekTo(progress);
            }
            player.setTimeCurrent(TimeFormatter.format(progress));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // User started dragging - no action needed
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // User finished dragging - position already set in onProgressChanged
    }

    final Audio137135 player;
}
