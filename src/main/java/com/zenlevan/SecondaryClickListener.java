package com.zenlevan;

import android.content.DialogInterface;

final class SecondaryClickListener implements
        android.content.DialogInterface.OnClickListener {
    SecondaryClickListener(Audio137135 player) {
        this.player = player;
    }

    /**
     * Any button, whatever i is, only clears showingTrackInfo.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        player.showingTrackInfo = false;
    }

    final Audio137135 player;
}
