/*
 * Text layout modes: centered while the text is short, scrolled and right-aligned once it
 * overflows.
 */
package app.asr;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScrollAlignment {
    CENTER,   // 刚开始,文字较少,居中显示
    SCROLL;   // 文字超宽,滚动到最右,右对齐

    public static EnumEntries<ScrollAlignment> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<ScrollAlignment> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
