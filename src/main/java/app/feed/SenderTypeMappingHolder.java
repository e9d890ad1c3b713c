/*
 * Builds the same ordinal-to-index table as SenderTypeMapping: CONTENT gives 1, ROLE gives 2 and
 * USER gives 3.
 */
package app.feed;

public abstract class SenderTypeMappingHolder {
    // Maps SenderType ordinals to switch branch indices.
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Each assignment is guarded on its own, so one NoSuchFieldError leaves only that
        // constant's slot at its default 0.
        int[] mapping = new int[SenderType.values().length];
        try {
            mapping[SenderType.CONTENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SenderType.ROLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SenderType.USER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
