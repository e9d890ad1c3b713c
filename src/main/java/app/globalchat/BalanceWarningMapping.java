/*
 * Fills an ordinal-indexed table once at class load, so InsufficientBalance reads back 1,
 * InsufficientBalanceWithDetail 2 and Default 3, whatever their ordinals are.
 */
package app.globalchat;

// Maps BalanceWarning ordinals to the case labels used by switch statements.
public abstract class BalanceWarningMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[BalanceWarning.values().length];
        // Each store has its own try, so a constant absent at run time leaves only its slot at
        // zero instead of stopping class initialization.
        try {
            mapping[BalanceWarning.InsufficientBalance.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BalanceWarning.InsufficientBalanceWithDetail.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[BalanceWarning.Default.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
