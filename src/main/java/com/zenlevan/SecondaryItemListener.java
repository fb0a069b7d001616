/*
 * Playback callback tied to one item for Audio137135. Results go with that item to
 * onTrackInfoLoaded, and certain errors record the failing URL.
 */
package com.zenlevan;

final class SecondaryItemListener implements PlaybackCallback {
    SecondaryItemListener(Audio137135 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    public void onResult(TrackResult result) {
        Audio137135.onTrackInfoLoaded(player, item, result);
    }

    /**
     * Only codes -1 and -3 store the URL in lastFailedUrl. Every other code is ignored.
     */
    public void onError(String url, int errorCode) {
        switch (errorCode) {
            case StreamStatsTask.ERROR_MALFORMED:
            case StreamStatsTask.ERROR_UNREACHABLE:
                // Replaced on each matching error, so only the latest failed URL is kept.
                player.lastFailedUrl = url;
                break;

            default:
                break;
        }
    }

    final Audio137135 player;
    final AudioItem item;
}
