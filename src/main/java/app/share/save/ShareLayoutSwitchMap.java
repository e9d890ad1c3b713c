/*
 * Maps each ShareLayout ordinal to a case number from 1 to 3 so switches can branch on plain ints.
 * Each store has its own try, so a constant absent at runtime leaves its slot at 0.
 */
package app.share.save;

public abstract class ShareLayoutSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[ShareLayout.values().length];
        try {
            mapping[ShareLayout.VERTICAL_DEFAULT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ShareLayout.HORIZONTAL_COLORED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ShareLayout.HORIZONTAL_WHITE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
