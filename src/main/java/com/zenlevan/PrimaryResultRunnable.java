package com.zenlevan;

/**
 * Shows a stream lookup's result for Audio137134.
 */
final class PrimaryResultRunnable implements Runnable {
    PrimaryResultRunnable(Audio137134 player, AudioItem item, TrackResult result) {
        this.player = player;
        this.item = item;
        this.result = result;
    }

    /**
     * The loaded result is applied before prepareTrackInfo. Then dialog 3 gives way to dialog 2.
     */
    public void run() {
        player.removeDialog(3);
        Audio137134.applyTrackInfo(player, item, result);
        Audio137134.prepareTrackInfo(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
    }

    final Audio137134 player;
    final AudioItem item;
    final TrackResult result;
}
