/*
 * Holds a table indexed by SenderType ordinal that gives 1, 2 or 3 for CONTENT, ROLE and USER.
 */
package app.feed;

public abstract class SenderTypeMapping {
    // Maps SenderType ordinals to switch branch indices.
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized from values() so every ordinal has a slot. A slot whose assignment hits
        // NoSuchFieldError stays 0.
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
