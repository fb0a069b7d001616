/*
 * Applies the result's metadata to the item and rebuilds the track info text before setting
 * showingTrackInfo and showing the dialog. This way the dialog opens with up-to-date text.
 */
package com.zenlevan;

/**
 * Replaces dialog 3 with dialog 2 showing the given result.
 */
final class PlayTrackRunnable implements Runnable {
    final Audio137131 player;
    final AudioItem item;
    final TrackResult result;

    PlayTrackRunnable(Audio137131 audio, AudioItem audioItem, TrackResult trackResult) {
        player = audio;
        item = audioItem;
        result = trackResult;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        player.applyTrackMetadata(item, result);
        player.updateTrackInfoText();
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
