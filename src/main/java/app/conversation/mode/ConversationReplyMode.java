/*
 * Enumerates the reply modes, currently the single CONVERSATION_REPLY constant, and exposes them
 * as an EnumEntries list built once from values().
 */
package app.conversation.mode;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConversationReplyMode {
    CONVERSATION_REPLY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ConversationReplyMode> getEntries() {
        return $ENTRIES;
    }
}
