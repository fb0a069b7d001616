/*
 * Scrolls the given ScrollView to the Audio137131 player's trackInfoScrollY with x at 0. The
 * offset is read at run time.
 */
package com.zenlevan;

import android.widget.ScrollView;

final class ScrollToPositionRunnableAlt implements Runnable {
    final Audio137131 player;
    final ScrollView scrollView;

    ScrollToPositionRunnableAlt(Audio137131 audio, ScrollView view) {
        player = audio;
        scrollView = view;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }
}
