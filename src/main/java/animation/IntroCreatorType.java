package animation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IntroCreatorType {
    APPLY_INTRO(CreatorFlow.CREATOR_APPLY),
    START_INTRO(CreatorFlow.CREATOR_START),
    /**
     * creator is null for DIRECT_CREATOR. A switch on that null value throws NullPointerException.
     */
    DIRECT_CREATOR(null);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public final CreatorFlow creator;

    IntroCreatorType(CreatorFlow creator) {
        this.creator = creator;
    }

    public static EnumEntries<IntroCreatorType> getEntries() {
        return $ENTRIES;
    }
}
