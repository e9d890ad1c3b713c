/*
 * Defines the two audio setting tabs, DUBBING and MUSIC, each pairing a string resource id for its
 * title with a route string. The entries list is built once in the static block from values(), so
 * getEntries returns the constants in declaration order, DUBBING then MUSIC.
 */
package zendario.audio;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Audio setting tab kinds.
 */
public enum AudioKind {
    /** Dubbing tab（配音）。 */
    DUBBING(
            com.callelor.moment.home.HomeStrings.home_ai_audio_dubbing,
            "edit_voice"
    ),
    /** Music tab（音乐）。 */
    MUSIC(
            com.callelor.moment.home.HomeStrings.home_ai_audio_music,
            "edit_music"
    );

    /**
     * Filled by the static initializer after the constants exist; read only through getEntries.
     */
    private final static EnumEntries<AudioKind> $ENTRIES;

    /**
     * Resource id to be resolved elsewhere into the tab title; the enum stores only the int.
     */
    public final int titleRes;
    public final String route;

    AudioKind( int titleRes, String route ) {
        this.titleRes = titleRes;
        this.route = route;
    }

    public static EnumEntries<AudioKind> getEntries() {
        return $ENTRIES;
    }

    static {
        $ENTRIES = EnumEntriesKt.enumEntries( values() );
    }
}
