/*
 * Fills an ordinal-indexed table once at class load, giving LOADED 1, LOAD_FAILED 2, RUNTIME_ERROR
 * 3 and PERMISSION_DEGRADED 4.
 */
package app.globalchat;

import app.fenbelix.WebViewStatus;

// Maps WebViewStatus ordinals to the case labels used by switch statements.
public abstract class LoadStateMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[WebViewStatus.values().length];
        // Separate try blocks let a constant that is missing at run time leave just its own slot
        // at zero without failing initialization.
        try {
            mapping[WebViewStatus.LOADED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WebViewStatus.LOAD_FAILED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WebViewStatus.RUNTIME_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[WebViewStatus.PERMISSION_DEGRADED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
