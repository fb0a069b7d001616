package com.zenlevan;

import android.content.DialogInterface;

final class CancelTaskListener implements
        android.content.DialogInterface.OnCancelListener {
    CancelTaskListener(Audio137134 player) {
        this.player = player;
    }

    /**
     * Does nothing without a trackInfoTask. Otherwise it cancels the task with interrupt, then
     * drops the task and the pending item and removes dialog 3.
     */
    public void onCancel(DialogInterface dialogInterface) {
        if (player.trackInfoTask != null) {
            player.trackInfoTask.cancel(true);
            Audio137134.clearTrackInfoTask(player);
            Audio137134.clearPendingItem(player);
            player.removeDialog(3);
        }
    }

    final Audio137134 player;
}
