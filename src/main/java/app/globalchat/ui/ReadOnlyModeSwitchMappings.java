package app.globalchat.ui;

/**
 * Holds the same EditMode ordinal-to-case table as EditModeSwitchMappings: EDIT is 1 and READ_ONLY
 * is 2, and a constant missing at run time leaves its slot at 0.
 */
public abstract class ReadOnlyModeSwitchMappings {

    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[EditMode.values().length];
        try {
            iArr[EditMode.EDIT.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[EditMode.READ_ONLY.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
