package zendario.input;

public abstract class ChatTargetSwitchMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Ordinal table for ChatTarget: CONVERSATION is 1, CHARACTER_REFERENCE is 2,
        // CHARACTER_EDIT_COVER is 3. It matches ChatTargetRouteMapping.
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
