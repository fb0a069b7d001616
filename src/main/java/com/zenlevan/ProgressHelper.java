package com.zenlevan;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a step on the main thread every 500 ms from start() until stop(); the screens blink the
 * current-time label with it while playback is paused.
 */
final class ProgressHelper implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable step;

    ProgressHelper(Runnable step) {
        this.step = step;
    }

    // Restarting drops a pending run first, so only one loop ever runs.
    void start() {
        handler.removeCallbacks(this);
        handler.post(this);
    }

    void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        step.run();
        handler.postDelayed(this, 500L);
    }
}
