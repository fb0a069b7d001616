package com.zenlevan;

// Ordinal lookup tables used by switches over the player enums
final class EnumSwitchMaps {
    /**
     * Each table is indexed by a constant's ordinal and holds a 1-based case number. A slot left
     * at 0 matches no case. For example, SHUFFLE maps to 2 wherever its ordinal falls. Sizing by
     * values().length keeps the tables valid if constants are reordered.
     */
    static final int[] $SwitchMap$com$zenlevan$ShuffleMode = new int[PlaylistMode.values().length];
    static final int[] $SwitchMap$com$zenlevan$PlaylistError;
    static final int[] $SwitchMap$com$zenlevan$PlayerState;
    static final int[] $SwitchMap$com$zenlevan$RepeatMode;

    static {
        // Each store has its own try. A constant missing at runtime throws NoSuchFieldError and
        // leaves only its slot at 0, while the others still fill.
        try {
            $SwitchMap$com$zenlevan$ShuffleMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zenlevan$ShuffleMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Each remaining array is created just before its slots are filled, inside this static
        // block.
        $SwitchMap$com$zenlevan$PlaylistError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$zenlevan$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zenlevan$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zenlevan$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$zenlevan$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$zenlevan$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zenlevan$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zenlevan$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zenlevan$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$zenlevan$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$zenlevan$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zenlevan$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zenlevan$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
