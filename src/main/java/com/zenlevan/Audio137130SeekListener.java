/*
 * Handles user drags on the seek bar. The service seeks only when this playlist is playing, while
 * the time label tracks the thumb whenever a service is bound.
 */
package com.zenlevan;

import android.widget.SeekBar;

final class Audio137130SeekListener implements SeekBar.OnSeekBarChangeListener {
    final Audio137130 audio;

    Audio137130SeekListener(Audio137130 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates from setProgress in the progress updater come with fromUser false and are
        // ignored, so they never seek.
        if (fromUser && audio.audioService != null) {
            if (audio.isPlayingThisPlaylist()) {
                audio.audioService.seekTo(progress);
            }
            audio.setTimeCurrent(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
