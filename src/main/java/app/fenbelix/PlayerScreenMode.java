package app.fenbelix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Player screen mode with its string value, which differs from the constant name. For example,
 * CLEAR_SCREEN has the value "clearScreen".
 */
public enum PlayerScreenMode {
    PLAYER("player"),
    CLEAR_SCREEN("clearScreen");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final String value;

    public static EnumEntries<PlayerScreenMode> getEntries() {
        return entries;
    }

    PlayerScreenMode(String str) {
        this.value = str;
    }

}
