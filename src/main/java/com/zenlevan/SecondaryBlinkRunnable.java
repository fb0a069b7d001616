package com.zenlevan;

final class SecondaryBlinkRunnable implements Runnable {
    SecondaryBlinkRunnable(Audio137135 player) {
        this.player = player;
    }

    /**
     * Each run flips blinkView between visible (0) and invisible (4). Skipped while the view is
     * null.
     */
    public void run() {
        if (player.blinkView != null) {
            if (player.showOnNextBlink) {
                player.blinkView.setVisibility(0);
            } else {
                player.blinkView.setVisibility(4);
            }
            player.showOnNextBlink = !player.showOnNextBlink;
        }
    }

    final Audio137135 player;
}
