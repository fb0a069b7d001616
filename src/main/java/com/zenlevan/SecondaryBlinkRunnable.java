package com.zenlevan;

import android.view.View;

final class SecondaryBlinkRunnable implements Runnable {
    SecondaryBlinkRunnable(Audio137135 player) {
        this.player = player;
    }

    /**
     * Each run flips blinkView between visible and invisible. Skipped while the view is
     * null.
     */
    public void run() {
        if (player.blinkView != null) {
            if (player.showOnNextBlink) {
                player.blinkView.setVisibility(View.VISIBLE);
            } else {
                player.blinkView.setVisibility(View.INVISIBLE);
            }
            player.showOnNextBlink = !player.showOnNextBlink;
        }
    }

    final Audio137135 player;
}
