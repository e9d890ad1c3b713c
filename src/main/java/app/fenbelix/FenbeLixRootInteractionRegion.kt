package app.fenbelix

import androidx.compose.ui.geometry.Rect

/**
 * 根布局坐标系下的交互区域快照。
 */
data class FenbeLixRootInteractionRegion(
    val id: String,
    val role: TouchBehavior,
    val boundsInRoot: Rect
)
