/*
 * Relays one item's playback callbacks to the player. A result goes to showTrackInfo together with
 * the item, and an error may record the failing URL.
 */
package com.zenlevan;

final class PlayerErrorListener implements PlaybackCallback {
    final Audio137130 player;
    final AudioItem item;
    /**
     * The item is fixed at construction and sent with every result.
     */
    PlayerErrorListener(Audio137130 audio, AudioItem audioItem) {
        player = audio;
        item = audioItem;
    }
    @Override
    public final void onResult(TrackResult result) {
        player.showTrackInfo(item, result);
    }
    @Override
    public final void onError(String url, int code) {
        // Only codes -3 and -1 store the URL in lastFailedUrl. Any other code leaves it unchanged.
        switch (code) {
            case StreamStatsTask.ERROR_MALFORMED:
            case StreamStatsTask.ERROR_UNREACHABLE:
                player.lastFailedUrl = url;
            default:
                break;
        }
    }
}
