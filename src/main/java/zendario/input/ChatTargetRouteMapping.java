package zendario.input;

public abstract class ChatTargetRouteMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Uses the same numbering as ChatTargetSwitchMapping. A new ChatTarget constant maps to 0
        // in both tables until it is added.
        int[] iArr = new int[ChatTarget.values().length];
        try {
            iArr[ChatTarget.CONVERSATION.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[ChatTarget.CHARACTER_REFERENCE.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[ChatTarget.CHARACTER_EDIT_COVER.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
