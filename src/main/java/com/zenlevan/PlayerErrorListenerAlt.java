/*
 * Relays one item's playback callbacks to the Audio137131 player. A result is handed to
 * postTrackInfo together with the item, and an error may record the failing URL.
 */
package com.zenlevan;

final class PlayerErrorListenerAlt implements PlaybackCallback {
    final Audio137131 player;
    final AudioItem item;
    /**
     * The item is fixed at construction and sent with every result.
     */
    PlayerErrorListenerAlt(Audio137131 audio, AudioItem audioItem) {
        player = audio;
        item = audioItem;
    }
    @Override
    public final void onResult(TrackResult result) {
        player.postTrackInfo(item, result);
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
