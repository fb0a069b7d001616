/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched for Audio137135.
 */
package com.zenlevan;

import android.widget.Toast;

final class SecondaryTrackErrorRunnable implements Runnable {
    public void run() {
        // Dialog 3 is removed first.
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    SecondaryTrackErrorRunnable(Audio137135 player) {
        this.player = player;
    }

    final Audio137135 player;
}
