/*
 * Flips the current-time view between visible and invisible on each run, so repeated runs make it
 * blink. It does nothing while that view is null.
 */
package com.zenlevan;

import android.view.View;

final class BlinkRunnable implements Runnable {
    final Audio137131 player;

    BlinkRunnable(Audio137131 audio) {
        player = audio;
    }

    @Override
    public final void run() {
        if (player.currentTimeView != null) {
            if (player.showOnNextBlink) {
                player.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                player.currentTimeView.setVisibility(View.INVISIBLE);
            }
            player.showOnNextBlink = !player.showOnNextBlink;
        }
    }
}
