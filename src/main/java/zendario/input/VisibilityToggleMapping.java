/*
 * Holds the same Visibility table as VisibilitySwitchMapping, with SHOW as 1 and HIDE as 2, filled
 * once when the class is first initialised.
 */
package zendario.input;

public abstract class VisibilityToggleMapping {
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
