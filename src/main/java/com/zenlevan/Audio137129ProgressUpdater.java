/*
 * Copies the audio service's position into the seek bar and the current-time text. While playback
 * continues, it reposts progressUpdater one second later, giving a once-per-second refresh loop
 * that ends when playback stops. Without a seek bar it refreshes the playback state instead.
 */
package com.zenlevan;

final class Audio137129ProgressUpdater implements Runnable {
    final Audio137129 audio;

    Audio137129ProgressUpdater(Audio137129 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int pos = audio.audioService.getPosition();
                if (pos != -1) {
                    audio.seekBar.setProgress(pos);
                    audio.setTimeCurrent(TimeFormatter.format(pos));
                } else {
                    // A position of -1 goes to setProgress as is, and SeekBar clamps it to its
                    // minimum, while the text shows 0:00.
                    audio.seekBar.setProgress(pos);
                    audio.setTimeCurrent("0:00");
                }

                if (audio.audioService.isPlaying()) {
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
                }
            } else {
                Audio137129.refreshPlaybackState();
            }
        }
    }
}
