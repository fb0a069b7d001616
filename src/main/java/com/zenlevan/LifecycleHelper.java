package com.zenlevan;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Lifecycle hooks every playlist screen calls. The app adds nothing to the platform's own
 * handling of these steps, so each hook is empty.
 */
final class LifecycleHelper {
    static void onCreate(Activity activity, LinearLayout contentLayout) {
    }

    static void onBackPressed(Activity activity) {
    }

    static void onDestroy(Activity activity) {
    }

    static void onPause(Activity activity) {
    }

    static void onRestart() {
    }

    static void onResume(Activity activity) {
    }

    static void onStart(Activity activity) {
    }

    static void onStop(Activity activity) {
    }
}
