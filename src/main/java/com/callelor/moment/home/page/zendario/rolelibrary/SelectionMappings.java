/*
 * Maps each SelectionState ordinal to a case number: Selected to 1, Deselected to 2,
 * RejectedAtLimit to 3 and IgnoredUnavailable to 4; slots that are not set stay 0.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

public abstract class SelectionMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[SelectionState.values().length];
        // Each store has its own try, so a constant missing at run time leaves only its slot at 0
        // instead of failing class setup.
        try {
            mapping[SelectionState.Selected.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[SelectionState.Deselected.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            mapping[SelectionState.RejectedAtLimit.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            mapping[SelectionState.IgnoredUnavailable.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
