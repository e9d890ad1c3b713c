/*
 * Maps each MediaType ordinal to a branch number: VIDEO gives 1 and MULTI_IMAGE gives 2, and any
 * other slot stays 0.
 */
package app.share.preview;

/**
 * MediaType 的 when 分支序号映射
 */
public abstract class MediaTypeMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[MediaType.values().length];
        // A NoSuchFieldError leaves that slot at 0 instead of failing class initialisation.
        try {
            mapping[MediaType.VIDEO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[MediaType.MULTI_IMAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
