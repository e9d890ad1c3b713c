/*
 * Enumerates message content kinds, each paired with a lowercase label string; getEntries returns
 * an EnumEntries list built once from values().
 */
package app.message;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * @des 消息内容类型
 */
public enum  MessageContentType {

    TEXT("text"),  // 文本消息

    IMAGE("image");  // 图像

    /**
     * Refers to the shared InputTypeLookup instance rather than creating one.
     */
    public static final InputTypeLookup Companion = InputTypeLookup.INSTANCE;
    private static final EnumEntries<MessageContentType> entries = EnumEntriesKt.enumEntries(values());
    public final String label;
    MessageContentType(String label) {
        this.label = label;
    }
    public static EnumEntries<MessageContentType> getEntries() {
        return entries;
    }
}
