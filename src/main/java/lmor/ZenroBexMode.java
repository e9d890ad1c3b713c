/*
 * Two modes; getEntries returns an EnumEntries list built once from values(), in declaration
 * order.
 */
package lmor;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ZenroBexMode
            //漫画
            { COMIC,
            //互动故事
            INTERACTIVE_STORY;
        private static final EnumEntries<ZenroBexMode> entries = EnumEntriesKt.enumEntries(values());
        public static EnumEntries<ZenroBexMode> getEntries() {
            return entries;
        }
    }
