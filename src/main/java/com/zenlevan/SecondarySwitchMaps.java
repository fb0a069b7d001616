/*
 * Builds four int tables in a static initializer, one each for PlaylistMode, PlaylistStatus,
 * PlayerState and RepeatMode, for the enum switches in Audio137135. Each table is sized from
 * values().length, so every current ordinal has a slot. Each entry is written inside its own try
 * block. A constant missing at run time leaves only its own slot at 0, and the remaining entries
 * are still filled.
 */
package com.zenlevan;

// Ordinal lookup tables for the enum switches in Audio137135
final class SecondarySwitchMaps {
    /**
     * Each array maps an enum ordinal to a fixed case number starting at 1. For example, if
     * ALL_TRACKS has ordinal 2, then REPEAT_MODE[2] = 3. Switches survive reordering of the
     * constants, and unset slots stay 0.
     */
    static final int[] PLAYLIST_MODE = new int[PlaylistMode.values().length];
    /**
     * Assigned in the static block below, just before its entries are written.
     */
    static final int[] PLAYLIST_STATUS;
    static final int[] PLAYER_STATE;
    static final int[] REPEAT_MODE;

    static {
        // NoSuchFieldError is raised when the enum class lacks the referenced constant. The empty
        // handler lets the initializer carry on.
        try {
            PLAYLIST_MODE[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYLIST_MODE[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        PLAYLIST_STATUS = new int[PlaylistStatus.values().length];
        try {
            PLAYLIST_STATUS[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYLIST_STATUS[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYLIST_STATUS[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Allocated only after the PLAYLIST_STATUS entries are written, following the same order
        // as the other tables.
        PLAYER_STATE = new int[PlayerState.values().length];
        try {
            PLAYER_STATE[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_STATE[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_STATE[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            // A PlayerState constant given no entry here reads 0, which matches no case numbered
            // from 1.
            PLAYER_STATE[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        REPEAT_MODE = new int[RepeatMode.values().length];
        try {
            REPEAT_MODE[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            REPEAT_MODE[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            // A three-constant RepeatMode declared as OFF, ONE_TRACK, ALL_TRACKS gives the table
            // {1, 2, 3}.
            REPEAT_MODE[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
