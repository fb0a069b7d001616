/*
 * Closes dialog 3 and shows a long toast saying the track info could not be fetched, using the
 * player as the context.
 */
package com.zenlevan;

import android.widget.Toast;

final class TrackInfoFailureRunnable implements Runnable {
    final Audio137130 player;

    TrackInfoFailureRunnable(Audio137130 audio) {
        player = audio;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
