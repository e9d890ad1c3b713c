/*
 * Defines three balance warning states and exposes them through getEntries() as an ordered entries
 * list built once from values() when the enum loads.
 */
package app.globalchat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BalanceWarning {
    Default,
    InsufficientBalance,
    InsufficientBalanceWithDetail;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<BalanceWarning> getEntries() {
        return $ENTRIES;
    }

    BalanceWarning() {}
}
