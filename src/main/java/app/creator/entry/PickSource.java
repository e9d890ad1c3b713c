package app.creator.entry;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PickSource {
    ALBUM(1),
    CAMERA(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final PageTypeCompanion Companion = new PageTypeCompanion(null);
    /**
     * Codes start at 1, so code and ordinal differ; ALBUM has ordinal 0 but code 1.
     */
    public final int code;

    PickSource(int code) {
        this.code = code;
    }

    public static EnumEntries<PickSource> getEntries() {
        return $ENTRIES;
    }
}
