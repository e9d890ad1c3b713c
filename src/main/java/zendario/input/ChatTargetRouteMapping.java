/*
 * Builds at class load a table indexed by ChatTarget ordinal that gives CONVERSATION 1,
 * CHARACTER_REFERENCE 2 and CHARACTER_EDIT_COVER 3, leaving any other slot 0.
 */
package zendario.input;

public abstract class ChatTargetRouteMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[ChatTarget.values().length];
        // Catching NoSuchFieldError means a constant absent at run time only leaves its slot at 0
        // instead of failing class initialisation.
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
