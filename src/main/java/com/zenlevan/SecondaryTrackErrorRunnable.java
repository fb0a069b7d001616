package com.zenlevan;

import android.widget.Toast;

final class SecondaryTrackErrorRunnable implements Runnable {
    public void run() {
        // Dialog 3 is removed first. A duration of 1 is Toast.LENGTH_LONG.
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, 1).show();
    }

    SecondaryTrackErrorRunnable(Audio137135 player) {
        this.player = player;
    }

    final Audio137135 player;
}
