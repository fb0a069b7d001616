package com.zenlevan;

import android.content.Context;

final class PodcastPreferences {
    /**
     * STREAM is the only stream type there is.
     */
    static StreamType getStreamType(Context context) {
        return StreamType.STREAM;
    }
}
