package com.zenlevan;

import android.view.View;

final class PrimaryBlinkRunnable implements Runnable {
    PrimaryBlinkRunnable(Audio137134 player) {
        this.player = player;
    }

    /**
     * Each run toggles timeCurrent between visible and invisible. Nothing happens while
     * the view is null.
     */
    public void run() {
        if (player.timeCurrent != null) {
            if (player.showOnNextBlink) {
                player.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                player.timeCurrent.setVisibility(View.INVISIBLE);
            }
            player.showOnNextBlink = !player.showOnNextBlink;
        }
    }

    final Audio137134 player;
}
