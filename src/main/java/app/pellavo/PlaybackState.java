/*
 * Three playback states whose declaration order sets the ordinals that the mapping tables index
 * by.
 */
package app.pellavo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlaybackState {
    PLAYING,
    PAUSED,
    STOPPED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlaybackState> getEntries() {
        return $ENTRIES;
    }
}
