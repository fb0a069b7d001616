package com.zenlevan;

/**
 * Shows dialog 2 with the title and description. Artist, album, year and shoutcast are always
 * blank here.
 */
final class TrackInfoRunnable implements Runnable {
    final Audio137130 player;
    final AudioItem item;

    TrackInfoRunnable(Audio137130 audio, AudioItem audioItem) {
        player = audio;
        item = audioItem;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        player.clearPendingItem();
        // The task is dropped before updateTrackInfoText rebuilds the text.
        player.clearTrackInfoTask();
        player.infoTitle = item.getTitle();
        player.infoArtist = "";
        player.infoAlbum = "";
        player.infoYear = "";
        player.infoShoutcast = "";
        player.infoDescription = item.getDescription();
        player.updateTrackInfoText();
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
