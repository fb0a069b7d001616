/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched for Audio137134.
 */
package com.zenlevan;

import android.widget.Toast;

final class PrimaryTrackErrorRunnable implements Runnable {
    public void run() {
        player.removeDialog(3);
        // Dialog 3 is removed first.
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    PrimaryTrackErrorRunnable(Audio137134 player) {
        this.player = player;
    }

    final Audio137134 player;
}
