/*
 * Shows the track-info dialog for one item on Audio137134 when no lookup data is used. Artist,
 * album, year and shoutcast are all set to empty strings.
 */
package com.zenlevan;

final class PrimaryItemDialogRunnable implements Runnable {
    /**
     * Fallback with only title and description. Unlike the info callback, clearTrackInfoTask runs
     * before the fields are set.
     */
    public void run() {
        player.removeDialog(3);
        Audio137134.clearPendingItem(player);
        Audio137134.clearTrackInfoTask(player);
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getDescription();
        // Called only once all six fields hold their values, blanks included.
        Audio137134.prepareTrackInfo(player);
        player.showingTrackInfo = true;
        // showingTrackInfo is set before the dialog is shown, as in the info callback.
        player.showDialog(2);
    }

    PrimaryItemDialogRunnable(Audio137134 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    final Audio137134 player;
    final AudioItem item;
}
