/*
 * Two gender constants, each with an integer value of 1 or 2 kept apart from its ordinal of 0 or
 * 1. For example, MALE has ordinal 1 and value 2.
 */
package app.zendario.keys;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Gender {
    FEMALE(1),
    MALE(2);

    public final int value;

    private static final EnumEntries<Gender> entries = EnumEntriesKt.enumEntries(values());

    Gender(int value) {
        this.value = value;
    }

    public static EnumEntries<Gender> getEntries() {
        return entries;
    }
}
