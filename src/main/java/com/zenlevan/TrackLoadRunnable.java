/*
 * Applies a lookup result for one item to Audio137135's track-info fields, replaces dialog 3 with
 * dialog 2, and then updates the track title for the item's URI.
 */
package com.zenlevan;

final class TrackLoadRunnable implements Runnable {
    TrackLoadRunnable(Audio137135 player, AudioItem item, TrackResult result) {
        this.player = player;
        this.item = item;
        this.result = result;
    }

    public void run() {
        player.removeDialog(3);
        Audio137135.applyTrackInfo(player, item, result);
        // prepareTrackInfo follows applyTrackInfo, the same fill-then-prepare order the callbacks
        // use.
        Audio137135.prepareTrackInfo(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
        // The title update comes after the dialog has been requested.
        Audio137135.updateTrackTitle(player, item.getUri());
    }

    final Audio137135 player;
    final AudioItem item;
    final TrackResult result;
}
