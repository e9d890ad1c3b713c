/*
 * Holds lookup tables that turn TriggerMode and ConversationReplyMode ordinals into small fixed
 * case numbers, so switches over those enums can use the numbers instead of the ordinals.
 */
package app.conversation.mode;

public abstract class ConversationModeMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[TriggerMode.values().length];
    public static final int[] $EnumSwitchMapping$1 = new int[ConversationReplyMode.values().length];

    static {
        // Each entry sits in its own try, so a NoSuchFieldError for one absent constant leaves
        // that slot 0 and still lets the rest be filled; any unmapped ordinal therefore reads as
        // 0.
        try {
            $EnumSwitchMapping$0[TriggerMode.EXPLICIT.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $EnumSwitchMapping$0[TriggerMode.AUTO.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $EnumSwitchMapping$1[ConversationReplyMode.CONVERSATION_REPLY.ordinal()] = 1;
        } catch (NoSuchFieldError unused3) {
        }
    }
}
