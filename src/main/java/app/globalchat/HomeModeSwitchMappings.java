/*
 * Maps enum ordinals of NavTarget and of ImageAction from app.chat.ui to case numbers, so a switch
 * can index an int array. HOME and PREVIOUS become 1 and 2, and REMARK and DELETE become 1 and 2.
 * Every other constant stays 0 and takes the default branch.
 */
package app.globalchat;

import app.chat.ui.ImageAction;

// Ordinal-to-case tables for switches over NavTarget and ImageAction.
public abstract class HomeModeSwitchMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] targetMapping = new int[NavTarget.values().length];
        // Each entry has its own try, so a constant missing at runtime raises NoSuchFieldError for
        // that entry alone. That entry stays 0 and the rest still fill in.
        try {
            targetMapping[NavTarget.HOME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            targetMapping[NavTarget.PREVIOUS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = targetMapping;
        // Sized from the enum's current values, so every ordinal has a slot even if only two are
        // set.
        int[] actionMapping = new int[ImageAction.values().length];
        try {
            actionMapping[ImageAction.REMARK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[ImageAction.DELETE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = actionMapping;
    }
}
