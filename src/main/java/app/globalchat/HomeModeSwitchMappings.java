package app.globalchat;

import app.chat.ui.MessageMenuAction;

// Ordinal-to-case tables for switches over NavigationTarget and MessageMenuAction.
public abstract class HomeModeSwitchMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // Sized from the enum when the class loads. A constant missing at runtime leaves its slot
        // at 0, which matches no case label, so that switch takes its default.
        int[] targetMapping = new int[NavigationTarget.values().length];
        try {
            targetMapping[NavigationTarget.HOME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            targetMapping[NavigationTarget.PREVIOUS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = targetMapping;
        int[] actionMapping = new int[MessageMenuAction.values().length];
        try {
            actionMapping[MessageMenuAction.REMARK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[MessageMenuAction.DELETE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = actionMapping;
    }
}
