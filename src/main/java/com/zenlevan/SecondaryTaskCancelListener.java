package com.zenlevan;

import android.content.DialogInterface;

/**
 * The progress-dialog (3) cancel listener of Audio137135.
 */
final class SecondaryTaskCancelListener implements
        android.content.DialogInterface.OnCancelListener {
    SecondaryTaskCancelListener(Audio137135 player) {
        this.player = player;
    }

    /**
     * Does nothing without a trackInfoTask. Otherwise it cancels the task with interrupt, then
     * clears the lookup and removes dialog 3.
     */
    public void onCancel(DialogInterface dialogInterface) {
        if (player.trackInfoTask != null) {
            player.trackInfoTask.cancel(true);
            Audio137135.clearTrackInfoTask(player);
            Audio137135.clearPendingItem(player);
            player.removeDialog(3);
        }
    }

    final Audio137135 player;
}
