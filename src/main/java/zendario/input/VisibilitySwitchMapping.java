/*
 * Builds at class load a Visibility ordinal table with SHOW as 1, HIDE as 2 and any other constant
 * 0; a constant missing at run time leaves its slot 0.
 */
package zendario.input;

public abstract class VisibilitySwitchMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[Visibility.values().length];
        try {
            mapping[Visibility.SHOW.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[Visibility.HIDE.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
