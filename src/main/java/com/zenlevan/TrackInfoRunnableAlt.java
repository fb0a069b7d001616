package com.zenlevan;

/**
 * Shows dialog 2 with only the item's title and description. Artist, album, year, shoutcast are
 * blank here.
 */
final class TrackInfoRunnableAlt implements Runnable {
    final Audio137131 player;
    final AudioItem item;

    TrackInfoRunnableAlt(Audio137131 audio, AudioItem audioItem) {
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
