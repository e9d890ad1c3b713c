package share.action

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Contract for a selectable entry of the share menu. [value] and [contentColor] are the image and
 * tint shown while the item is enabled, [disabledIcon] and [iconColor] the ones shown while it is
 * disabled. Members with a body fall back to [ShareMenuItemDefaults].
 */
interface SelectableItem {
    /**
     * 获取项目名称
     */
    val name: String

    /**
     * 获取值
     */
    val value: Any?

    /**
     * 禁用时显示的图片（默认与 [value] 相同）
     */
    val disabledIcon: Any?
        get() = value

    /**
     * 是否启用
     */
    val isEnable: Boolean

    /**
     * 是否展开
     */
    val isExpanded: Boolean
        get() = ShareMenuItemDefaults.isExpandedDefault(this)

    val isCheckable: Boolean
        get() = ShareMenuItemDefaults.isCheckableDefault(this)

    val isVisible: Boolean
        get() = ShareMenuItemDefaults.isVisibleDefault(this)

    /**
     * 获取内容颜色
     */
    val contentColor: Color?
        @Composable get() = ShareMenuItemDefaults.getDefaultContentColor(this)

    /**
     * 获取图标颜色
     */
    val iconColor: Color?
        @Composable get() = ShareMenuItemDefaults.getDisabledIconTintDefault(this)

    /**
     * 执行该项被点击时的操作，返回是否已处理（调用方据此关闭面板或回调）
     */
    fun select(): Boolean

    /**
     * 资源图标是否绘制在内边距内（54dp 圆内留出 24dp 图标）；整图铺满的条目返回 false
     */
    fun needsPadding(): Boolean = true

    /**
     * 设置变化回调
     */
    fun setOnChange(callback: (Any?) -> Unit) {
        ShareMenuItemDefaults.setResultCallbackDefault(this, callback)
    }

    /**
     * 显示加载对话框
     *
     * @param message    加载提示文案
     * @param cancelable 是否可由用户关闭
     * @param onCancel   用户关闭时的回调
     */
    fun showLoading(message: String, cancelable: Boolean, onCancel: () -> Unit) {
        ShareMenuItemDefaults.showLoadingDefault(this, message, cancelable, onCancel)
    }
}
