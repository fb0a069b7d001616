/*
 * Clears the player's showingTrackInfo flag when the dialog is cancelled, so the track info no
 * longer counts as shown.
 */
package com.zenlevan;

import android.content.DialogInterface;

final class DismissOnCancel implements DialogInterface.OnCancelListener {
    final Audio137130 player;

    DismissOnCancel(Audio137130 audio) {
        player = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        player.showingTrackInfo = false;
    }
}
