/*
 * Declares thirteen enum constants and exposes them through one EnumEntries list, built from
 * values() when the class initializes.
 */
package app.config3;

import kotlin.enums.EnumEntries;

public enum Environment2 {
   ONLINE, PPE, PPE_1, PPE_2, PPE_3, PPE_4, TEST, TEST_1, TEST_2, TEST_3,
    TEST_4, TEST_5, MOCK;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Environment2> getEntries() {
        return $ENTRIES;
    }
}
