package com.zenlevan;

final class TimeFormatter {
    /**
     * Formats milliseconds as "m:ss", for example 75000 as "1:15". Minutes are not capped at 59.
     */
    static String format(int millis) {
        int seconds = millis / 1000;
        int rest = seconds % 60;
        return (seconds / 60) + (rest < 10 ? ":0" : ":") + rest;
    }
}
