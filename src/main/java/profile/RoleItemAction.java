/*
 * The three outcomes a role item interaction can lead to.
 */
package profile;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RoleItemAction {
    OpenDetail,
    CreateSelfRole,

    Ignore;

    /**
     * Built once from values() at class initialization, in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RoleItemAction> getEntries() {
        return $ENTRIES;
    }
}
