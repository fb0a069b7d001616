/*
 * Shows the track-info dialog for one item on Audio137135 without lookup data. Artist, album, year
 * and shoutcast are all set to empty strings.
 */
package com.zenlevan;

final class SecondaryItemDialogRunnable implements Runnable {
    /**
     * Fallback with only title and description. clearTrackInfoTask runs before the fields are set,
     * unlike the info callback.
     */
    public void run() {
        player.removeDialog(3);
        Audio137135.clearPendingItem(player);
        Audio137135.clearTrackInfoTask(player);
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getDescription();
        // Runs only after all six fields are assigned, blanks included.
        Audio137135.prepareTrackInfo(player);
        player.showingTrackInfo = true;
        // showingTrackInfo is already true when the dialog is requested.
        player.showDialog(2);
    }

    SecondaryItemDialogRunnable(Audio137135 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    final Audio137135 player;
    final AudioItem item;
}
