package share.action;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Contract for a selectable UI entry. The colour getters take the current Composer and its change
 * flags, so callers must supply both.
 */
public interface SelectableItem {
    /**
     * 显示确认对话框
     *
     * @param message   确认消息内容
     * @param confirmed 是否已经确认过
     * @param onClick   点击确认后的回调
     */
    void showConfirm(String message, boolean confirmed, Function0 onClick);

    /**
     * 获取项目名称
     */
    String getName();

    /**
     * 是否已选中
     */
    boolean isSelected();

    /**
     * 是否高亮显示
     */
    boolean isHighlighted();

    /**
     * 是否启用
     */
    boolean isEnable();

    /**
     * 是否展开
     */
    boolean isExpanded();

    /**
     * 设置变化回调
     */
    void setOnChange(Function1 onChange);

    /**
     * 获取图标颜色
     */
    Color getIconColor(Composer composer, int changed);

    /**
     * 获取内容颜色
     */
    Color getContentColor(Composer composer, int changed);

    /**
     * 获取角标数量
     */
    Integer getBadgeCount();

    /**
     * 获取值
     */
    Object getValue();
}
