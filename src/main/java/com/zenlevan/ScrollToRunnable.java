/*
 * Scrolls a view back to the player's saved trackInfoScrollY, keeping the horizontal position at
 * 0.
 */
package com.zenlevan;

import android.widget.ScrollView;

final class ScrollToRunnable implements Runnable {
    ScrollToRunnable(Audio137134 player, ScrollView view) {
        this.player = player;
        this.scrollView = view;
    }

    public void run() {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }

    final Audio137134 player;
    final ScrollView scrollView;
}
