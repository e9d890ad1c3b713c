/*
 * Fifteen constants whose ordinals follow their declaration order; getEntries returns one
 * EnumEntries list, built once from values() when the class loads.
 */
package app.animation2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IntroPhase {
    LOGO_HOLD,
    WHITE_TRANSITION,
    CARDS_STACKED,
    CARDS_DISPERSED,
    INTRO_TEXT,
    INTRO_OUT_FRAME4_IN,
    FRAME4_TYPEWRITER,
    FRAME4_EXIT,
    FRAME5_FOCUS,
    FRAME6,
    FRAME7,
    FRAME9_TRANSITION,
    FRAME9_FINAL,
    FRAME9_LOOP,
    WELCOME_BRANCH;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    IntroPhase() {
    }

    public static EnumEntries<IntroPhase> getEntries() {
        return $ENTRIES;
    }
}
