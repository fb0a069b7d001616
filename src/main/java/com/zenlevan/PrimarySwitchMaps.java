package com.zenlevan;

// Ordinal lookup tables for the enum switches in Audio137134
final class PrimarySwitchMaps {
    /**
     * Each array maps an enum ordinal to a fixed case number starting at 1. For example, if Paused
     * has ordinal 3, then PlayerState[3] = 4. Switches keep working if the constants are
     * reordered, and unset slots stay 0.
     */
    static final int[] $SwitchMap$com$zenlevan$ShuffleMode = new int[PlaylistMode.values().length];
    static final int[] $SwitchMap$com$zenlevan$PlaylistError;
    static final int[] $SwitchMap$com$zenlevan$PlayerState;
    static final int[] $SwitchMap$com$zenlevan$RepeatMode;

    static {
        // Every assignment has its own try. If a constant is missing at run time, its
        // NoSuchFieldError is swallowed, that slot stays 0 and the remaining slots are still
        // filled.
        try {
            $SwitchMap$com$zenlevan$ShuffleMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$zenlevan$ShuffleMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$zenlevan$PlaylistError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$zenlevan$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$zenlevan$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$zenlevan$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // The later arrays are sized from values().length just before they are filled, so every
        // ordinal has a slot.
        $SwitchMap$com$zenlevan$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$zenlevan$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$zenlevan$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$zenlevan$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$zenlevan$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$zenlevan$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$zenlevan$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$zenlevan$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$zenlevan$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
