package com.zenlevan;

final class PrimaryBlinkRunnable implements Runnable {
    PrimaryBlinkRunnable(Audio137134 player) {
        this.player = player;
    }

    /**
     * Each run toggles timeCurrent between visible (0) and invisible (4). Nothing happens while
     * the view is null.
     */
    public void run() {
        if (player.timeCurrent != null) {
            if (player.showOnNextBlink) {
                player.timeCurrent.setVisibility(0);
            } else {
                player.timeCurrent.setVisibility(4);
            }
            player.showOnNextBlink = !player.showOnNextBlink;
        }
    }

    final Audio137134 player;
}
