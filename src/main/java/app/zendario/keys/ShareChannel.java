/*
 * Two share channel options, the second being NO_SHARE. getEntries returns both as one shared
 * list.
 */
package app.zendario.keys;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ShareChannel {
    WECHAT,
    NO_SHARE;

    private static final EnumEntries<ShareChannel> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ShareChannel> getEntries() {
        return entries;
    }
}
