package com.zenlevan;

final class SecondaryItemDialogRunnable implements Runnable {
    /**
     * Fallback with only title and description. resetTrackInfo runs before the fields are set,
     * unlike the info callback.
     */
    public void run() {
        player.removeDialog(3);
        Audio137135.hideRefreshProgress(player);
        Audio137135.resetTrackInfo(player);
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoUrl = item.getDescription();
        Audio137135.prepareTrackInfo(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
    }

    SecondaryItemDialogRunnable(Audio137135 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    final Audio137135 player;
    final AudioItem item;
}
