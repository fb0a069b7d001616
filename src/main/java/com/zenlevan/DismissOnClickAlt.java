/*
 * Clears showingTrackInfo on the Audio137131 player when any dialog button is clicked, whatever
 * the which value.
 */
package com.zenlevan;

import android.content.DialogInterface;

final class DismissOnClickAlt implements DialogInterface.OnClickListener {
    final Audio137131 player;

    DismissOnClickAlt(Audio137131 audio) {
        player = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        player.showingTrackInfo = false;
    }
}
