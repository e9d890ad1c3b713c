package padx

import app.wellevex.ImageOffset
import lacp.LogUtils

/**
 * Utility for calculating aspect-fitted sizes and end animation hit rects
 */
object AspectSizeHelper {

    /**
     * Entries are never removed. The stored ImageOffset instance is returned on a hit, so changing
     * its fields changes later results for the same key.
     */
    private val aspectSizeCache = mutableMapOf<String, ImageOffset>()

    /**
     *   ratio: Aspect ratio (width/height)
     *   width: Container width
     *   height: Container height
     *   Calculated display dimensions (ImageOffset containing the actual display width and height)
     */
    fun calculateAspectSize(ratio: Float = 0.5625f, width: Float, height: Float): ImageOffset {
        // The key is built from the float text, so only exactly equal inputs share an entry.
        val cacheKey = "${ratio}_${width}_${height}"
        aspectSizeCache[cacheKey]?.let { return it }

        val calculatedWidth = height * ratio

        val imageOffset = ImageOffset().apply {
            // For ratio 0.5625 and a 1000x1920 container, height*ratio = 1080 > 1000, so the
            // result is 1000 x 1777.8. A 1080x1920 container gives 1080 x 1920.
            if (calculatedWidth > width) {
                // If calculated width exceeds container width, limit width to container
                offsetX = width
                offsetY = width / ratio
            } else {
                // Otherwise use calculated dimensions
                offsetX = calculatedWidth
                offsetY = height
            }
        }

        LogUtils.debug("AspectSizeHelper", "ratio=${ratio}, container=(${width}x${height}), result=(${imageOffset.offsetX}x${imageOffset.offsetY})")

        aspectSizeCache[cacheKey] = imageOffset
        return imageOffset
    }

    /**
     * Horizontally centered rect of the scaled content, shifted down by the top offsets.
     * Scales are clamped to 0..1 and sizes to at least 0.
     */
    fun calculateEndAnimHitRect(
        containerWidth: Float,
        containerHeight: Float,
        topOffset: Float,
        contentWidth: Float,
        contentHeight: Float,
        scaleX: Float,
        scaleY: Float = scaleX,
        extraTopOffset: Float = 0f
    ): HitRect {
        val clampedScaleX = scaleX.coerceIn(0f, 1f)
        val clampedScaleY = scaleY.coerceIn(0f, 1f)
        val safeContentWidth = contentWidth.coerceAtLeast(0f)
        val safeContentHeight = contentHeight.coerceAtLeast(0f)
        val scaledWidth = safeContentWidth * clampedScaleX
        val left = ((containerWidth - scaledWidth) / 2f).coerceAtLeast(0f)
        // The top offsets are not scaled, and extraTopOffset is not clamped, so it can be
        // negative. Container 400x800, content 300x600, scale 0.5, topOffset 20 gives the rect
        // 125, 70, 275, 370.
        val top = (containerHeight - safeContentHeight).coerceAtLeast(0f) / 2f * clampedScaleY +
            (topOffset.coerceAtLeast(0f) + extraTopOffset)
        return HitRect(left, top, scaledWidth + left, safeContentHeight * clampedScaleY + top)
    }
}
