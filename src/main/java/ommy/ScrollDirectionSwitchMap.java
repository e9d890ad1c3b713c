package ommy;

import overscroll.ScrollDirection;

// Maps ScrollDirection ordinals to the branch indices used by switches over ScrollDirection.
public abstract class ScrollDirectionSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[ScrollDirection.values().length];
        try {
            // A constant missing at runtime raises NoSuchFieldError and keeps slot 0, which
            // matches no branch.
            mapping[ScrollDirection.DOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ScrollDirection.UP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
