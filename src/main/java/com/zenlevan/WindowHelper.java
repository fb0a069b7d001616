package com.zenlevan;

import android.app.Activity;

/**
 * Window set-up step of the playlist screens. The manifest's theme already sets the window, so
 * there is nothing to add.
 */
final class WindowHelper {
    static void apply(Activity activity) {
    }
}
