package app.fenbelix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * value is the lowercase text of each mode: FINISH → "finish", RESTART → "restart".
 */
public enum RestartMode {
    FINISH("finish"),
    RESTART("restart");

    private final static EnumEntries<RestartMode> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public final static RestartModeCompanion Companion = new RestartModeCompanion(null);
    public final String value;

    RestartMode(String value) {
        this.value = value;
    }

    public final static EnumEntries<RestartMode> getEntries() {
        return $ENTRIES;
    }
}
