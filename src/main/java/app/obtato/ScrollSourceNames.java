/*
 * Defines the source strings that record how a switch was triggered: a click, a click from a group
 * going up or down, a tab, or a scroll up or down.
 */
package app.obtato;

/**
 * 滚动来源字符串常量.
 *
 * 命名规则: SOURCE_{动作}_{方向/上下文}
 */
public final class ScrollSourceNames {
    public static final int $stable = 0;

    /**
     * A single shared instance; every constant here is static, so the instance carries no state of
     * its own.
     */
    public static final ScrollSourceNames INSTANCE = new ScrollSourceNames();

    // ---- 切换来源 ----

    /** 点击触发切换 */
    public static final String SOURCE_CLICK = "click";

    /** 从分组点击（向上） */
    public static final String SOURCE_CLICK_UP = "click_from_group_up";

    /** 从分组点击（向下） */
    public static final String SOURCE_CLICK_DOWN = "click_from_group_down";

    /** Tab 点击 */
    public static final String SOURCE_TAB = "tab";

    /** 上滑 */
    public static final String SOURCE_SCROLL_UP = "scroll_up";

    /** 下滑 */
    public static final String SOURCE_SCROLL_DOWN = "scroll_down";
}
