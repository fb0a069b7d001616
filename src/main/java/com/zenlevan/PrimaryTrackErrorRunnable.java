package com.zenlevan;

import android.widget.Toast;

final class PrimaryTrackErrorRunnable implements Runnable {
    public void run() {
        player.removeDialog(3);
        // Dialog 3 is removed first. A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(player, R.string.unable_to_get_track_info, 1).show();
    }

    PrimaryTrackErrorRunnable(Audio137134 player) {
        this.player = player;
    }

    final Audio137134 player;
}
