/*
 * Maps ExitAction ordinals to fixed case numbers: 1 for DISABLED, 2 for CLOSE and 3 for SAVE. Each
 * slot is set in its own try, so an absent constant leaves only its slot at 0.
 */
package app.ui.state;

public abstract class ExitActionSwitchMaps {
    public static final int[] $EnumSwitchMapping$0 = new int[ExitAction.values().length];

    static {
        try {
            $EnumSwitchMapping$0[ExitAction.DISABLED.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $EnumSwitchMapping$0[ExitAction.CLOSE.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $EnumSwitchMapping$0[ExitAction.SAVE.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
    }
}
