/*
 * Maps PageType ordinals to case numbers 1 to 4, in the order H5, UNSPECIFIED, LONG_IMAGE,
 * MINI_PROGRAM. Each store is guarded, so a constant absent at runtime leaves its slot at 0.
 */
package pluc;

import app.config.PageType;

public abstract class ShareTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[PageType.values().length];
        try {
            mapping[PageType.H5.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PageType.UNSPECIFIED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PageType.LONG_IMAGE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PageType.MINI_PROGRAM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
