/*
 * Lists the four overlay transition styles with a cached entries list; TransitionMapping numbers
 * them 1 to 4 in this order.
 */
package app.swipe.anim;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TransitionType {
    NONE,
    FADE,
    SLIDE_BOTTOM,
    SLIDE_BOTTOM_IN_FADE_OUT;

    private static final EnumEntries<TransitionType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TransitionType> getEntries() {
        return $ENTRIES;
    }

}
