/*
 * Copies the service's playback position to the seek bar and current-time text. While the service
 * reports playing, it reposts player.progressUpdater one second later, so the updates stop once
 * playback does.
 */
package com.zenlevan;

final class ProgressUpdateRunnable implements Runnable {
    final Audio137131 player;

    ProgressUpdateRunnable(Audio137131 audio) {
        player = audio;
    }

    @Override
    public final void run() {
        if (player.audioService != null) {
            if (player.seekBar == null) {
                // With no seek bar, it only refreshes the state and never reschedules.
                Audio137131.updateState();
                return;
            }
            int time = player.audioService.getPosition();
            if (time != -1) {
                player.seekBar.setProgress(time);
                player.setCurrentTime(TimeFormatter.format(time));
            } else {
                player.seekBar.setProgress(time);
                player.setCurrentTime("0:00");
            }
            if (player.audioService.isPlaying()) {
                player.seekBar.postDelayed(player.progressUpdater, 1000L);
            }
        }
    }
}
