/*
 * Marks the track info on Audio137134 as no longer showing when its dialog is cancelled.
 */
package com.zenlevan;

import android.content.DialogInterface;

final class PrimaryCancelListener implements
        android.content.DialogInterface.OnCancelListener {
    PrimaryCancelListener(Audio137134 player) {
        this.player = player;
    }

    public void onCancel(DialogInterface dialogInterface) {
        player.showingTrackInfo = false;
    }

    final Audio137134 player;
}
