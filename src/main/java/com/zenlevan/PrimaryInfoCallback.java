/*
 * Takes looked-up track info for one item and fills Audio137134's track-info fields from that info
 * and from the item. It then removes dialog 3 and shows dialog 2.
 */
package com.zenlevan;

final class PrimaryInfoCallback implements TrackInfoCallback {
    PrimaryInfoCallback(Audio137134 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    public void onTrackInfo(TrackInfo trackinfo) {
        player.removeDialog(3);
        Audio137134.clearPendingItem(player);
        player.trackInfoTitle = item.getTitle();
        // A null result blanks artist, album and year, but the dialog still shows the item's title
        // and description.
        if (trackinfo != null) {
            player.trackInfoArtist = trackinfo.getArtist();
            player.trackInfoAlbum = trackinfo.getAlbum();
            player.trackInfoYear = trackinfo.getYear();
        } else {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getDescription();
        // Runs after every field is assigned, so it sees the complete set.
        Audio137134.prepareTrackInfo(player);
        // showingTrackInfo is set before clearTrackInfoTask runs and the dialog is shown.
        player.showingTrackInfo = true;
        Audio137134.clearTrackInfoTask(player);
        player.showDialog(2);
    }

    final Audio137134 player;
    final AudioItem item;
}
