/*
 * Places a popup centred above its anchor, shifting it sideways so it stays inside the window.
 */
package app.creator2

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

class BubbleAnchorPositionProvider : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // Centre the popup horizontally over the anchor, kept inside the window
        val rawX = anchorBounds.left + (anchorBounds.width - popupContentSize.width) / 2
        // Floored at 0 so a popup wider than the window gives a valid range and is pinned to the
        // left edge.
        val maxX = (windowSize.width - popupContentSize.width).coerceAtLeast(0)
        val x = rawX.coerceIn(0, maxX)
        // The popup's bottom edge meets the anchor's top.
        val y = anchorBounds.top - popupContentSize.height
        return IntOffset(x = x, y = y)
    }
}
