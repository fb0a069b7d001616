/*
 * Receives the looked-up track info for one item. It closes dialog 3, fills the player's info
 * fields and then opens dialog 2 with them.
 */
package com.zenlevan;

final class TrackInfoReceiver implements TrackInfoCallback {
    final Audio137130 player;
    final AudioItem item;

    TrackInfoReceiver(Audio137130 audio, AudioItem audioItem) {
        player = audio;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        player.removeDialog(3);
        player.clearPendingItem();
        // The title always comes from the item, never from trackInfo.
        player.infoTitle = item.getTitle();
        // A null result still opens dialog 2, with the item's title and description and the other
        // fields blank.
        if (trackInfo != null) {
            player.infoArtist = trackInfo.getArtist();
            player.infoAlbum = trackInfo.getAlbum();
            player.infoYear = trackInfo.getYear();
        } else {
            player.infoArtist = "";
            player.infoAlbum = "";
            player.infoYear = "";
        }
        // Shoutcast is always blanked here, whatever the result.
        player.infoShoutcast = "";
        player.infoDescription = item.getDescription();
        // All fields are set before updateTrackInfoText, so it builds from the new values. The
        // task is cleared only after that.
        player.updateTrackInfoText();
        player.showingTrackInfo = true;
        player.clearTrackInfoTask();
        player.showDialog(2);
    }
}
