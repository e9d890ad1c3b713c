/*
 * Lists three playback states. getEntries returns one shared list of them in declaration order,
 * PLAY first.
 */
package app.playback;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlaybackState {
    PLAY,
    PAUSE,
    NOT_PLAY;

    private static final EnumEntries<PlaybackState> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlaybackState> getEntries() {
        return entries;
    }
}
