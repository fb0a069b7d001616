/*
 * Playback callback tied to one item for Audio137134. Results are forwarded with that item to
 * onTrackInfoLoaded, and certain errors record the failing URL.
 */
package com.zenlevan;

final class PrimaryItemListener implements PlaybackCallback {
    PrimaryItemListener(Audio137134 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    public void onResult(TrackResult result) {
        Audio137134.onTrackInfoLoaded(player, item, result);
    }

    /**
     * Only codes -1 and -3 record the URL in lastFailedUrl. All other codes are ignored.
     */
    public void onError(String url, int errorCode) {
        switch (errorCode) {
            case StreamStatsTask.ERROR_MALFORMED:
            case StreamStatsTask.ERROR_UNREACHABLE:
                // Overwritten on each matching error, so it holds only the most recent failed URL.
                player.lastFailedUrl = url;
                break;

            default:
                break;
        }
    }

    final Audio137134 player;
    final AudioItem item;
}
