/*
 * Maps each InputMode ordinal to a switch label: RECOMMENDED to 1 and FREE_INPUT to 2.
 */
package traverse;

public abstract class InputModeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[InputMode.values().length];
        // If a constant is missing at run time, its slot is left at 0 instead of failing setup.
        try {
            iArr[InputMode.RECOMMENDED.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[InputMode.FREE_INPUT.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
