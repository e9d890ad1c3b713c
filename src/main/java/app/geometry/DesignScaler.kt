/*
 * Maps layout values given in a 390×844 design space onto the real view size in pixels. Sizes use
 * one uniform factor, the smaller of the two axis ratios. Offsets scale x by that factor and
 * centre it horizontally, but stretch y by the height ratio alone. Rects stretch each axis
 * independently.
 */
package app.geometry

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size

object DesignScaler {
    @JvmStatic
    fun scaleOffset(
        offset: Offset,
        viewWidthPx: Float,
        viewHeightPx: Float
    ): Offset {
        val scale = scaleFactor(viewWidthPx, viewHeightPx)
        // For example, a 780×844 view gives a scale of 1, so x shifts right by (780 − 390) / 2 =
        // 195 to centre the design column.
        return Offset(
            x = offset.x * scale + (viewWidthPx - baseWidth * scale) / 2f,
            y = viewHeightPx / baseHeight * offset.y
        )
    }

    @JvmStatic
    fun scaleSize(
        size: Size,
        viewWidthPx: Float,
        viewHeightPx: Float
    ): Size {
        val scale = scaleFactor(viewWidthPx, viewHeightPx)
        return Size(size.width * scale, size.height * scale)
    }

    @JvmStatic
    fun scaleRect(
        penRect: Rect,
        viewWidthPx: Float,
        viewHeightPx: Float
    ): Rect {
        val scaleX = viewWidthPx / baseWidth
        val scaleY = viewHeightPx / baseHeight
        return Rect(
            left = penRect.left * scaleX,
            top = penRect.top * scaleY,
            right = penRect.right * scaleX,
            bottom = penRect.bottom * scaleY
        )
    }

    @JvmStatic
    fun scaleFactor(viewWidthPx: Float, viewHeightPx: Float): Float {
        return minOf(viewWidthPx / baseWidth, viewHeightPx / baseHeight)
    }

    // Reference design size the layout coordinates are given in.
    private const val baseWidth = 390f
    private const val baseHeight = 844f
}
