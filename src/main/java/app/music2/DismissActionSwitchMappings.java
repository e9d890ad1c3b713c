/*
 * Maps each DismissAction ordinal to a 1-based switch case, so Default maps to 1 and Dismiss to 2.
 */
package app.music2;

public abstract class DismissActionSwitchMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[DismissAction.values().length];
        // A missing constant raises NoSuchFieldError, which is caught so its slot stays 0.
        try {
            iArr[DismissAction.Default.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[DismissAction.Dismiss.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
