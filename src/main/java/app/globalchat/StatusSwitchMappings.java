package app.globalchat;

import app.zendario.keys.ImageAction;
import app.zendario.keys.TaskStatus;

// Ordinal-to-case tables for switches over TaskStatus and ImageAction.
public abstract class StatusSwitchMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // Case labels are 1 and 2 for TaskStatus and 1 to 5 for ImageAction. Any constant not
        // listed, or missing at runtime, stays 0 and takes the default branch.
        int[] statusMapping = new int[TaskStatus.values().length];
        try {
            statusMapping[TaskStatus.STATUS_WAITING_FOR_USER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMapping[TaskStatus.STATUS_FINISH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = statusMapping;
        int[] actionMapping = new int[ImageAction.values().length];
        try {
            actionMapping[ImageAction.REGENERATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[ImageAction.UNDO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[ImageAction.REDO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            actionMapping[ImageAction.DELETE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // NONE gets its own label 5, so it does not fall to the default branch.
        try {
            actionMapping[ImageAction.NONE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = actionMapping;
    }
}
