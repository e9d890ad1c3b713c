/*
 * Works out where the comment menu popup goes: to the left of and just below an anchor point, with
 * a gap on both axes, kept inside the window.
 */
package app.comment.popup

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import kotlin.math.roundToInt

/**
 * 根据锚点坐标计算评论操作菜单的展示位置。
 */
class PopupAnchorPositionProvider(
    private val anchor: Offset?,
    private val gapPx: Int,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // Without an explicit anchor, the top-right corner of the anchor bounds is used.
        val x = anchor?.x?.roundToInt() ?: anchorBounds.right
        val y = anchor?.y?.roundToInt() ?: anchorBounds.top
        // Example: anchor (300, 100), popup 200 px wide, gap 8, window 1080 px wide gives x = 300
        // − 200 − 8 = 92 and y = 108. With an anchor x of 100, x would be −108, so it is clamped
        // to 0.
        return IntOffset(
            (x - popupContentSize.width - gapPx).coerceIn(0, windowSize.width - popupContentSize.width),
            (y + gapPx).coerceIn(0, windowSize.height - popupContentSize.height),
        )
    }
}
