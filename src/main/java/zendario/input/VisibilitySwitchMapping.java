package zendario.input;

public abstract class VisibilitySwitchMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Indexed by Visibility ordinal: SHOW is case 1, HIDE is case 2, and any other constant is
        // 0.
        int[] iArr = new int[Visibility.values().length];
        try {
            iArr[Visibility.SHOW.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[Visibility.HIDE.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
