/*
 * Maps CornerPosition ordinals to switch case numbers once at class load: BOTTOM_LEFT is 1,
 * TOP_LEFT 2 and TOP_RIGHT 3. Other constants keep 0, and a constant that is absent at run time is
 * skipped.
 */
package feed.widget;

public abstract class CornerPositionWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[CornerPosition.values().length];
        try {
            mapping[CornerPosition.BOTTOM_LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CornerPosition.TOP_LEFT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CornerPosition.TOP_RIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
