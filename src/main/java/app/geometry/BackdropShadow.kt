/*
 * Renders a blurred rounded rectangle into a new bitmap that is padded on every side, so the blur
 * spreads into the padding instead of being cut off at the bitmap edge.
 */
package app.geometry

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import kotlin.math.ceil

object BackdropShadow {
    @JvmStatic
    fun createShadowBitmap(color: Color, width: Int, height: Int, cornerRadius: Float, blurRadius: Float): Bitmap {
        // Padding is 0.8 times the blur radius, rounded up; for example, a blurRadius of 10 gives
        // 8 px per side, so a 100×50 shape yields a 116×66 bitmap.
        val padding = ceil(BACKDROP_PADDING_FACTOR * blurRadius).toInt()
        val shadowWidth = width + padding * 2
        val shadowHeight = padding * 2 + height
        val bitmap = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color.toArgb()
            maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)
        }

        // The shape is inset by the padding, so its drawn size still matches the requested width
        // and height.
        canvas.drawRoundRect(
            RectF(
                padding.toFloat(),
                padding.toFloat(),
                (width + padding).toFloat(),
                (height + padding).toFloat()
            ),
            cornerRadius,
            cornerRadius,
            paint
        )

        return bitmap
    }

    const val BACKDROP_PADDING_FACTOR = 0.8f
}
