/*
 * Clears the player's showingTrackInfo flag when any dialog button is clicked, whatever the which
 * value.
 */
package com.zenlevan;

import android.content.DialogInterface;

final class DismissOnClick implements DialogInterface.OnClickListener {
    final Audio137130 player;

    DismissOnClick(Audio137130 audio) {
        player = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        player.showingTrackInfo = false;
    }
}
