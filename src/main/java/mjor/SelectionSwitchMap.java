/*
 * Builds two ordinal-indexed tables at class load, mapping MediaKind and SelectionAction constants
 * to case numbers that start at 1. Any entry left unset stays 0.
 */
package mjor;

import app.media.MediaKind;

public abstract class SelectionSwitchMap {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // The table is sized by the current constant count, so every ordinal is a valid index.
        int[] mediaTypeMap = new int[MediaKind.values().length];
        try {
            mediaTypeMap[MediaKind.PHOTO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mediaTypeMap[MediaKind.ROLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mediaTypeMap;
        // For example, LIMIT has ordinal 2, so actionMap[2] becomes 3.
        int[] actionMap = new int[SelectionAction.values().length];
        try {
            actionMap[SelectionAction.SELECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionMap[SelectionAction.UNSELECT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionMap[SelectionAction.LIMIT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$1 = actionMap;
    }
}
