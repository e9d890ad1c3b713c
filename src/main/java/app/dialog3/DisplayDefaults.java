/*
 * Static fallback values for dialogs; both methods return the same constant whatever dialog they
 * are given.
 */
package app.dialog3;

/**
 * 定义弹窗的默认展示方式和关闭行为。
 */
public abstract class DisplayDefaults {
    /**
     * 默认展示样式：始终为 MODAL。
     */
    public static DisplayType defaultDisplayType(Dialog dialog) {

        return DisplayType.MODAL;
    }

    /**
     * 默认是否可以关闭：始终为 false。
     */
    public static boolean isDismissible(Dialog dialog) {
        return false;
    }
}
