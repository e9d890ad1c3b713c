/*
 * Holds the same ChatTarget ordinal table as ChatTargetRouteMapping: CONVERSATION 1,
 * CHARACTER_REFERENCE 2, CHARACTER_EDIT_COVER 3, and 0 elsewhere, filled once at class load.
 */
package zendario.input;

public abstract class ChatTargetSwitchMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sizing by values().length gives a new constant a 0 slot rather than an index error.
        int[] mapping = new int[ChatTarget.values().length];
        try {
            mapping[ChatTarget.CONVERSATION.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[ChatTarget.CHARACTER_REFERENCE.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            mapping[ChatTarget.CHARACTER_EDIT_COVER.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
