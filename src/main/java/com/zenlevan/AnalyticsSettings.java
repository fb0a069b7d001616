package com.zenlevan;

final class AnalyticsSettings {
    /**
     * The app collects no analytics, so the About dialog's notice stays hidden.
     */
    static boolean isEnabled() {
        return false;
    }
}
