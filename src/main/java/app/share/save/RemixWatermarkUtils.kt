/*
 * Provides share-watermark helpers. It decides when a tall 9:16 canvas gets the compact remix
 * watermark and scales that watermark's sizes from a 390-unit reference width. It maps the
 * watermark_style UI config value to a ShareLayout. It can also capture a view into a bitmap by
 * attaching the view to an activity's decor view and suspending until a ViewBitmapCapture pre-draw
 * listener resumes the coroutine.
 */
package app.share.save

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import app.config.UiConfigReader
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.text.toIntOrNull

object RemixWatermarkUtils {

    /**
     * All three conditions are required, so a square canvas or a zero width returns false.
     */
    fun shouldUseCompactRemixWatermark(
        isPortrait9x16: Boolean,
        canvasWidth: Int,
        canvasHeight: Int
    ): Boolean = isPortrait9x16 && canvasWidth > 0 && canvasHeight > canvasWidth

    fun calculateCompactRemixWatermarkLayout(
        canvasWidth: Int,
        canvasHeight: Int
    ): CompactRemixWatermarkLayout {
        // The canvas width is divided as a float. For a 1080 canvas the scale is about 2.769,
        // which gives a logo of about 26.6 and text of about 37.4.
        val widthScale = canvasWidth / REMIX_WATERMARK_REFERENCE_WIDTH

        // The brand logo is a 9.6 square lifted 7.0 off the bottom edge, with its nickname at the
        // 13.5 title size; the AI label uses the same size, 8.0 in from the right and bottom edges.
        return CompactRemixWatermarkLayout(
            brandLogoWidth = 9.6f * widthScale,
            brandLogoHeight = 9.6f * widthScale,
            brandBottomMargin = 7.0f * widthScale,
            nicknameTextSize = 13.5f * widthScale,
            aiTextSize = 13.5f * widthScale,
            aiRightAndBottomMargin = 8.0f * widthScale
        )
    }

    fun resolveWatermarkStyle(): ShareLayout {
        val uiConfig = UiConfigReader.getUiConfig()
        // A numeric value is truncated with toInt. A missing config, a missing key or an
        // unparsable string all fall back to 1.
        val style = when (val value = uiConfig?.get("watermark_style")) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull() ?: 1
            else -> 1
        }

        // Any style outside 0 to 2 gets the same layout as the default value 1.
        return when (style) {
            0 -> ShareLayout.HORIZONTAL_WHITE
            1 -> ShareLayout.HORIZONTAL_COLORED
            2 -> ShareLayout.VERTICAL_DEFAULT
            else -> ShareLayout.HORIZONTAL_COLORED
        }
    }

    private const val REMIX_WATERMARK_REFERENCE_WIDTH = 390f

    // Kotlin扩展函数：将View转换为Bitmap（使用Window方式）
    internal suspend fun View.toBitmapWithWindow(activity: Activity): Bitmap? = suspendCancellableCoroutine { continuation ->
        // 确保 View 有 Layout 参数
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // 获取 DecorView
        val decorView = activity.window.decorView as ViewGroup

        // 添加到 Window
        decorView.addView(this)

        // The listener receives the view, the decor view and the continuation, and resuming the
        // coroutine is left to it.
        val listener = ViewBitmapCapture(this, decorView, continuation)

        viewTreeObserver.addOnPreDrawListener(listener)

        // Cancellation detaches the view from the decor view so it does not stay in the activity's
        // window.
        continuation.invokeOnCancellation {
            decorView.removeView(this)
        }
    }
}
