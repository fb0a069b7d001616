package com.zenlevan;

import android.content.DialogInterface;

/**
 * Stops a running track info task and clears the task, the pending item and dialog 3. With no
 * task, nothing happens.
 */
final class CancelTaskOnCancelAlt implements DialogInterface.OnCancelListener {
    final Audio137131 player;

    CancelTaskOnCancelAlt(Audio137131 audio) {
        player = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (player.trackInfoTask != null) {
            player.trackInfoTask.cancel(true);
            player.clearTrackInfoTask();
            player.clearPendingItem();
            player.removeDialog(3);
        }
    }
}
