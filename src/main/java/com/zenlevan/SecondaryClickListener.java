/*
 * Dialog click listener for Audio137135. Like SecondaryCancelListener, it resets showingTrackInfo,
 * so a click and a cancel leave the same state.
 */
package com.zenlevan;

import android.content.DialogInterface;

final class SecondaryClickListener implements
        android.content.DialogInterface.OnClickListener {
    SecondaryClickListener(Audio137135 player) {
        this.player = player;
    }

    /**
     * Any button only clears showingTrackInfo.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        player.showingTrackInfo = false;
    }

    final Audio137135 player;
}
