package com.zenlevan;

import android.graphics.Color;

final class ColorParser {
    /**
     * Parses "#rrggbb" or "#aarrggbb" (or a color name); throws IllegalArgumentException otherwise.
     */
    static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
