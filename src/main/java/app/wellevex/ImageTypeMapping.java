/*
 * Builds, once at class load, a table indexed by ImageType ordinal that gives 1 to 4 for
 * TYPE_NETWORK, TYPE_ALBUM, TYPE_CACHE and TYPE_BITMAP.
 */
package app.wellevex;

import com.callelor.moment.home.page.data.ImageType;

// Maps ImageType ordinals to the case numbers of a switch over ImageType.
public abstract class ImageTypeMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array is sized from values() at runtime, so it fits the ImageType that is actually
        // loaded.
        int[] mapping = new int[ImageType.values().length];
        // Each try catches NoSuchFieldError, so a constant absent at runtime leaves its slot at 0,
        // which matches no case, instead of failing initialisation.
        try {
            mapping[ImageType.TYPE_NETWORK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ImageType.TYPE_ALBUM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ImageType.TYPE_CACHE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ImageType.TYPE_BITMAP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
