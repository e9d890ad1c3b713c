/*
 * Builds two lookup tables once, at class load, that turn enum ordinals into fixed small case
 * numbers, one for Rating and one for ImageAction. The numbers therefore stay the same whatever
 * order the constants are declared in.
 */
package app.home.generation;

import app.zendario.keys.ImageAction;
import app.zendario.keys.Rating;

public abstract class FeedbackEnumMaps
{
    /**
     * Indexed by Rating ordinal: LIKE maps to 1, DISLIKE to 2 and NONE to 3, and any other slot
     * stays 0.
     */
    public static final int[] $EnumSwitchMapping$0;
    /**
     * Indexed by ImageAction ordinal, from REGENERATE as 1 through NONE as 5; for example, UNDO's
     * slot reads 2 whatever its ordinal is.
     */
    public static final int[] $EnumSwitchMapping$1;

    static {
        final int[] ratingMapping = new int[Rating.values().length];
        // Each entry has its own try block, so a constant missing at run time raises
        // NoSuchFieldError only for that entry. Its slot stays 0 while the other entries are still
        // filled.
        try {
            ratingMapping[Rating.LIKE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ratingMapping[Rating.DISLIKE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ratingMapping[Rating.NONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = ratingMapping;
        final int[] editActionMapping = new int[ImageAction.values().length];
        try {
            editActionMapping[ImageAction.REGENERATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            editActionMapping[ImageAction.UNDO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            editActionMapping[ImageAction.REDO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            editActionMapping[ImageAction.DELETE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            editActionMapping[ImageAction.NONE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = editActionMapping;
    }
}
