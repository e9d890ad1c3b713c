package animation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IntroCreatorType {
    APPLY_INTRO(IntroMode.CREATOR_APPLY),
    START_INTRO(IntroMode.CREATOR_START),
    /**
     * introPage is null for DIRECT_CREATOR. A switch on that null value throws NullPointerException.
     */
    DIRECT_CREATOR(null);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public final IntroMode introPage;

    IntroCreatorType(IntroMode creator) {
        this.introPage = creator;
    }

    public static EnumEntries<IntroCreatorType> getEntries() {
        return $ENTRIES;
    }
}
