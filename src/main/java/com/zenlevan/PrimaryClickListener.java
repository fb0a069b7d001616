/*
 * Dialog click listener for Audio137134. Like PrimaryCancelListener, it resets showingTrackInfo,
 * so a click and a cancel leave the same state.
 */
package com.zenlevan;

import android.content.DialogInterface;

final class PrimaryClickListener implements
        android.content.DialogInterface.OnClickListener {
    PrimaryClickListener(Audio137134 player) {
        this.player = player;
    }

    /**
     * Any button only clears showingTrackInfo.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        player.showingTrackInfo = false;
    }

    final Audio137134 player;
}
