/*
 * Clears showingTrackInfo on the Audio137131 player when the dialog is cancelled, so the track
 * info no longer counts as shown.
 */
package com.zenlevan;

import android.content.DialogInterface;

final class DismissOnCancelAlt implements DialogInterface.OnCancelListener {
    final Audio137131 player;

    DismissOnCancelAlt(Audio137131 audio) {
        player = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        player.showingTrackInfo = false;
    }
}
