/*
 * Fills, once at class load, an int array indexed by LoadState ordinal with branch numbers 1 to 4,
 * in the order EMPTY, ERROR, LOADING, NONE.
 */
package app.model2;

// Ordinal-to-branch table for switches over LoadState.
public abstract class StateMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized from the current constant count; any slot left unset stays 0, which matches no
        // branch.
        int[] mapping = new int[LoadState.values().length];
        // Each store has its own try, so a constant that is absent at run time only leaves its
        // slot at 0 and the other stores still run.
        try {
            mapping[LoadState.EMPTY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[LoadState.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[LoadState.LOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            // NONE has ordinal 0, so mapping[0] becomes 4, while EMPTY at ordinal 1 gets 1.
            mapping[LoadState.NONE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
