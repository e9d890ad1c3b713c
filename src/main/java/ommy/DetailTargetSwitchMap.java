/*
 * Builds, at class initialization, a lookup table that gives each of four DetailTarget constants a
 * branch number from 1 to 4, indexed by ordinal.
 */
package ommy;

import app.state.model.DetailTarget;

// Maps DetailTarget ordinals to the branch indices used by switches over DetailTarget.
public abstract class DetailTargetSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[DetailTarget.values().length];
        // Each constant is looked up in its own try block, so one missing at runtime leaves only
        // its own slot at 0.
        try {
            mapping[DetailTarget.STORY_DETAIL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DetailTarget.STORY_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DetailTarget.FEED_ITEM_DETAIL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DetailTarget.FEED_ITEM_ID.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
