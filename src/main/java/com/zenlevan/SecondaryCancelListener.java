/*
 * Marks the track info on Audio137135 as no longer showing when its dialog is cancelled.
 */
package com.zenlevan;

import android.content.DialogInterface;

final class SecondaryCancelListener implements
        android.content.DialogInterface.OnCancelListener {
    SecondaryCancelListener(Audio137135 player) {
        this.player = player;
    }

    public void onCancel(DialogInterface dialogInterface) {
        player.showingTrackInfo = false;
    }

    final Audio137135 player;
}
