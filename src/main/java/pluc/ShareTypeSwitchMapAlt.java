/*
 * Builds the same ordinal table for PageType: H5 becomes 1, UNSPECIFIED 2, LONG_IMAGE 3 and
 * MINI_PROGRAM 4. A missing constant leaves its slot at 0 rather than failing class
 * initialization.
 */
package pluc;

import app.config.PageType;

public abstract class ShareTypeSwitchMapAlt {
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
