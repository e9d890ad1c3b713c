package loxs

import androidx.compose.ui.graphics.Color

/**
 * 弹出菜单项数据类
 * 
 * 表示一个悬浮菜单中的单个选项，包含图标、文本和点击事件。
 * 
 * @param iconResId 图标资源ID
 * @param text 菜单项显示文本
 * @param iconTint 图标着色，可为 null
 * @param textColor 文字颜色，可为 null
 * @param testTag 测试标签，可为 null
 * @param onClick 点击事件回调
 */
data class PopupMenuItem(
    val iconResId: Int,
    val text: String,
    val iconTint: Color? = null,
    val textColor: Color? = null,
    val testTag: String? = null,
    val onClick: () -> Unit
)
