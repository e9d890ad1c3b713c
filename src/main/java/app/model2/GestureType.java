package app.model2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Gesture kinds, each carrying a label that does not always match its own name.
 */
public enum GestureType {
    NONE("unknown"),
    SLIDE("swipe"),
    TAP("tap");
    
    /**
     * NONE gives "unknown" and SLIDE gives "swipe", so code that reads this label sees those words
     * and not the constant names.
     */
    public final String label;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private GestureType(String label) {
        this.label = label;
    }

    public static EnumEntries<GestureType> getEntries() {
        return $ENTRIES;
    }
}
