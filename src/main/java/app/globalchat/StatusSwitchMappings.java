package app.globalchat;

import app.zendario.keys.RoundAction;
import app.zendario.keys.SessionStatus;

// Ordinal-to-case tables for switches over SessionStatus and RoundAction.
public abstract class StatusSwitchMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // Case labels are 1 and 2 for SessionStatus and 1 to 5 for RoundAction. Any constant not
        // listed, or missing at runtime, stays 0 and takes the default branch.
        int[] statusMapping = new int[SessionStatus.values().length];
        try {
            statusMapping[SessionStatus.STATUS_WAITING_FOR_USER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMapping[SessionStatus.STATUS_FINISH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = statusMapping;
        int[] actionMapping = new int[RoundAction.values().length];
        try {
            actionMapping[RoundAction.REGENERATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[RoundAction.UNDO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[RoundAction.REDO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[RoundAction.DELETE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // NONE gets its own label 5, so it does not fall to the default branch.
        try {
            actionMapping[RoundAction.NONE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = actionMapping;
    }
}
