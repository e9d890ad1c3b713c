package share;

import app.config.PageType;

/**
 * ShareContentType 的 when 分支序号映射
 */
public abstract class ImageTypeMapping {
    /**
     * Indexed by PageType ordinal. Listed constants map to 1 to 4, and any other slot
     * stays 0.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[PageType.values().length];
        // A constant absent at runtime throws NoSuchFieldError here. It is caught, and that slot
        // stays 0.
        try {
            mapping[PageType.H5.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[PageType.UNSPECIFIED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[PageType.LONG_IMAGE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[PageType.MINI_PROGRAM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
