/*
 * Copies the service's playback position into the seek bar and the current-time label, and
 * schedules another update one second later while playing.
 */
package com.zenlevan;

final class PrimaryProgressRunnable implements Runnable {
    public void run() {
        if (player.service != null) {
            if (player.seekBar != null) {
                int currentPos = player.service.getPosition();
                // A position of -1 is still passed to the seek bar, but the label shows 0:00
                // instead of a formatted time.
                if (currentPos != -1) {
                    player.seekBar.setProgress(currentPos);
                    player.setTimeCurrent(TimeFormatter.format(currentPos));
                } else {
                    player.seekBar.setProgress(currentPos);
                    player.setTimeCurrent("0:00");
                }
                // Continue updating while playing
                if (player.service.isPlaying()) {
                    // Once isPlaying returns false, no further post is made here.
                    player.seekBar.postDelayed(player.progressUpdater, 1000);
                }
            } else {
                // With no seek bar yet, this falls back to a full UI refresh.
                Audio137134.refreshPlaybackUi();
            }
        }
    }

    PrimaryProgressRunnable(Audio137134 player) {
        this.player = player;
    }

    final Audio137134 player;
}
