/*
 * Builds a table indexed by Environment2 ordinal that gives each constant a fixed branch number,
 * from 1 for ONLINE to 13 for MOCK, so callers can dispatch on that number. The static initializer
 * fills the table once and publishes it through a public static array that callers index with
 * ordinal().
 */
package app.config3;

public abstract class EnvironmentSwitchMap {

    // Maps Environment2 ordinals to when-branch indices
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array is sized to the runtime constant count, so every ordinal is a valid index, and
        // any slot left unset stays 0, which matches no branch number.
        int[] mapping = new int[Environment2.values().length];
        try {
            // Each assignment has its own try, so a constant that cannot be resolved
            // (NoSuchFieldError) leaves only its own slot at 0 rather than failing class
            // initialization; for example, ONLINE at ordinal 0 gets branch 1.
            mapping[Environment2.ONLINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.PPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.PPE_1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.PPE_2.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.PPE_3.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.PPE_4.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.TEST.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.TEST_1.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.TEST_2.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.TEST_3.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.TEST_4.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.TEST_5.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.MOCK.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        // The final field is assigned once, after every slot has been tried.
        $EnumSwitchMapping$0 = mapping;
    }
}
