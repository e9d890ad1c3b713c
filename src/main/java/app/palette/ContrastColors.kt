/*
 * Darkens colors taken from a bitmap until they reach a target contrast against white, and turns
 * them into gradient drawables. getPaletteColors picks swatch colors with the AndroidX Palette
 * library. adjustColorForContrast converts each color to HSL, binary-searches a lower lightness,
 * and lowers saturation along a cubic Bezier easing curve set by ContrastConfig before converting
 * back. extractAndroidColorsFromBitmap chains these two steps, and createLinearGradientFromColors
 * builds a drawable from the result. The object keeps no state beyond a shared default config.
 */
package app.palette

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 颜色处理工具类
 */
object ContrastColors {

    // 默认配置
    private val defaultConfig = ContrastConfig()

    /**
     * Returns the color unchanged if it already meets config.targetContrast. Otherwise it keeps
     * the hue and alpha and returns the lightest darker shade found whose contrast is at or near
     * the target.
     */
    fun adjustColorForContrast(
        colorInt: Int,
        config: ContrastConfig = defaultConfig
    ): Int {
        val R = colorInt shr 16 and 0xFF
        val G = colorInt shr 8 and 0xFF
        val B = colorInt and 0xFF
        val alpha = colorInt shr 24 and 0xFF

        // contrastRatio measures against white, so only colors that are too light go on to
        // adjustment. Example: white scores 1.0, which is below the default 2.5.
        if (contrastRatio(R, G, B) >= config.targetContrast) return colorInt

        // RGB转HSL
        val rf = R / 255f
        val gf = G / 255f
        val bf = B / 255f

        val cmax = max(rf, max(gf, bf))
        val cmin = min(rf, min(gf, bf))
        val delta = cmax - cmin

        val l = (cmax + cmin) / 2f
        // A gray input has no hue, and its saturation of 0 also makes hslToRgb take its gray path.
        val hsl = if (cmax == cmin) {
            HslColor(0f, 0f, l)
        } else {
            val s = if (l > 0.5f) delta / (2f - cmax - cmin) else delta / (cmax + cmin)
            // Hue comes out as a fraction in [0, 1), not in degrees; the added 6 wraps negative
            // values in the red sector.
            val h = when (cmax) {
                rf -> (((gf - bf) / delta + if (gf < bf) 6f else 0f) / 6f)
                gf -> (((bf - rf) / delta + 2f) / 6f)
                else -> (((rf - gf) / delta + 4f) / 6f)
            }
            HslColor(h, s, l)
        }

        val h = hsl.hue
        val s0 = hsl.saturation
        val l0 = hsl.lightness
        // The search only goes darker, because lightness is bounded by 0 and the original l0.
        var lMin = 0f
        var lMax = l0
        var bestL = l0
        var bestS = s0

        // 二分查找亮度，使对比度接近目标值
        repeat(30) {
            val l = (lMin + lMax) / 2f
            // lFraction is how far toward black the candidate is: 0 at l0 and 1 at zero lightness.
            // It is used as the curve's x and solved for t. The curve's y at t gives the share of
            // saturation to remove, scaled by sFactor.
            val lFraction = if (l0 > 0f) (l0 - l) / l0 else 0f
            val t = bezierParameter(
                lFraction,
                config.bezierP1X, config.bezierP1Y,
                config.bezierP2X, config.bezierP2Y
            )
            val sFraction = bezierValue(t, config.bezierP1Y, config.bezierP2Y)
            val s = s0 * (1f - sFraction * config.sFactor)
            val (r, g, b) = hslToRgb(h, s, l)
            val ratio = contrastRatio(r, g, b)

            // A result that is too light lowers the upper bound. A result at or above the target
            // is recorded and the search moves lighter, so the lightest passing shade wins. Within
            // 0.05 of the target the bounds stay put, so later rounds repeat the same midpoint.
            // Example: white (l0 1) first tries gray 128, with a ratio of about 3.95, so lMin
            // becomes 0.5.
            when {
                abs(ratio - config.targetContrast) < 0.05f -> {
                    bestL = l
                    bestS = s
                }
                ratio < config.targetContrast -> lMax = l
                else -> {
                    bestL = l
                    bestS = s
                    lMin = l
                }
            }
        }

        // If no candidate ever reached the target, bestL and bestS still hold the original values.
        val (r, g, b) = hslToRgb(h, bestS, bestL)
        return (alpha shl 24) or (r shl 16) or (g shl 8) or b
    }

    /**
     * Inverts the curve's x coordinate with Newton's method, starting at t = fraction, for up to 8
     * steps. A near-zero slope leaves t unchanged for the remaining rounds, and t is clamped to
     * [0, 1].
     */
    private fun bezierParameter(
        fraction: Float, p1x: Float, p1y: Float, p2x: Float, p2y: Float
    ): Float {
        if (fraction <= 0f) return 0f
        if (fraction >= 1f) return 1f
        var t = fraction
        // 牛顿迭代求解曲线参数 t
        repeat(8) {
            val f = bezierValue(t, p1x, p2x) - fraction
            if (abs(f) < 0.0001f) return t
            val df = bezierDerivative(t, p1x, p2x)
            if (abs(df) < 0.000001f) return@repeat
            t = (t - f / df).coerceIn(0f, 1f)
        }
        return t
    }

    /**
     * Cubic Bernstein form with fixed end points 0 and 1, so each coordinate runs from 0 at t=0 to
     * 1 at t=1.
     */
    private fun bezierValue(t: Float, p1: Float, p2: Float): Float {
        val oneMinusT = 1f - t
        val tSquared = t * t
        val oneMinusTSquared = oneMinusT * oneMinusT
        return oneMinusTSquared * oneMinusT * 0f +
                3f * oneMinusTSquared * t * p1 +
                3f * oneMinusT * tSquared * p2 +
                tSquared * t * 1f
    }

    /**
     * Derivative of bezierValue with respect to t, used as the slope in Newton's method.
     */
    private fun bezierDerivative(t: Float, p1: Float, p2: Float): Float {
        val oneMinusT = 1f - t
        return 3f * oneMinusT * oneMinusT * (p1 - 0f) +
                6f * oneMinusT * t * (p2 - p1) +
                3f * t * t * (1f - p2)
    }

    /**
     * Relative luminance uses the WCAG weights. Because l never exceeds 1, the result is the
     * contrast against white, 1.05 / (l + 0.05), which ranges from 1 to 21.
     */
    fun contrastRatio(r: Int, g: Int, b: Int): Float {
        val R = relativeLuminanceTransform(r)
        val G = relativeLuminanceTransform(g)
        val B = relativeLuminanceTransform(b)
        val l = 0.2126f * R + 0.7152f * G + 0.0722f * B
        return (max(l, 1.0f) + 0.05f) / (min(l, 1.0f) + 0.05f)
    }

    /**
     * Can return fewer than colorCount entries, because the fill-in step adds at most one color; a
     * colorCount of 0 gives an empty list.
     */
    fun getPaletteColors(
        bitmap: Bitmap,
        colorCount: Int = 2
    ): ArrayList<Int> {
        val resultList = ArrayList<Int>()

        // Any exception appends gray to whatever was already collected.
        try {
            // 最多计算16种颜色
            val palette = Palette.from(bitmap)
                .maximumColorCount(16)
                .generate()

            // 收集所有可用的颜色
            val allSwatches = mutableListOf<Palette.Swatch>()

            // 按优先级收集swatch
            palette.getSwatchForTarget(Target.VIBRANT)?.let { allSwatches.add(it) }
            palette.getSwatchForTarget(Target.LIGHT_VIBRANT)?.let { allSwatches.add(it) }
            palette.getSwatchForTarget(Target.DARK_VIBRANT)?.let { allSwatches.add(it) }
            palette.getSwatchForTarget(Target.MUTED)?.let { allSwatches.add(it) }
            palette.getSwatchForTarget(Target.LIGHT_MUTED)?.let { allSwatches.add(it) }
            palette.getSwatchForTarget(Target.DARK_MUTED)?.let { allSwatches.add(it) }

            // 去重：确保没有相同的颜色
            val uniqueSwatches = allSwatches.distinctBy { it.rgb }

            // 排序以选择最合适的颜色
            val sortedSwatches = uniqueSwatches.sortedWith(PaletteSwatchComparator())

            // 取前colorCount个
            for (swatch in sortedSwatches.take(colorCount)) {
                resultList.add(swatch.rgb)
            }

            // 如果颜色数量不足，补充主色或默认颜色
            if (resultList.size < colorCount) {
                // Falls back to Color.GRAY only when the palette has no dominant swatch.
                palette.dominantSwatch?.let {
                    resultList.add(it.rgb)
                } ?: run {
                    resultList.add(Color.GRAY)
                }
            }

        } catch (e: Exception) {
            // 发生错误时添加默认颜色
            resultList.add(Color.GRAY)
        }

        return resultList
    }

    /**
     * Standard HSL to RGB conversion; each channel is rounded and clamped to 0..255.
     */
    private fun hslToRgb(h: Float, s: Float, l: Float): Triple<Int, Int, Int> {
        if (s == 0f) {
            val gray = (l * 255).roundToInt().coerceIn(0, 255)
            return Triple(gray, gray, gray)
        }

        val q = if (l < 0.5f) l * (1 + s) else l + s - l * s
        val p = 2 * l - q

        // Red and blue sample the hue one third of a turn on either side of green.
        val r = hue2rgb(p, q, h + 1f / 3f)
        val g = hue2rgb(p, q, h)
        val b = hue2rgb(p, q, h - 1f / 3f)

        return Triple(
            (r * 255).roundToInt().coerceIn(0, 255),
            (g * 255).roundToInt().coerceIn(0, 255),
            (b * 255).roundToInt().coerceIn(0, 255)
        )
    }

    /**
     * Wraps t once into [0, 1] and returns the piecewise channel value between p and q.
     */
    private fun hue2rgb(p: Float, q: Float, t: Float): Float {
        var tt = t
        if (tt < 0f) tt += 1f
        if (tt > 1f) tt -= 1f
        if (tt < 1f / 6f) return p + (q - p) * 6f * tt
        if (tt < 1f / 2f) return q
        if (tt < 2f / 3f) return p + (q - p) * (2f / 3f - tt) * 6f
        return p
    }

    private fun relativeLuminanceTransform(v: Int): Float {
        val normalized = v / 255f
        // sRGB linearization with the 0.03928 threshold.
        return if (normalized <= 0.03928f) {
            normalized / 12.92f
        } else {
            Math.pow(((normalized + 0.055f) / 1.055f).toDouble(), 2.4f.toDouble()).toFloat()
        }
    }

    fun getTopAndroidColors(bitmap: Bitmap, colorCount: Int = 2): ArrayList<Int> {
        return getPaletteColors(bitmap, colorCount)
    }

    fun extractAndroidColorsFromBitmap(
        bitmap: Bitmap,
        colorCount: Int = 2,
        config: ContrastConfig = defaultConfig
    ): List<Int> {
        val baseColors = getPaletteColors(bitmap, colorCount)
        // Each palette color is adjusted separately with the same config.
        return baseColors.map { adjustColorForContrast(it, config) }
    }

    /**
     * Null or empty input gives solid gray, one color gives a solid fill, and only the first two
     * colors of a longer list are used.
     */
    fun createLinearGradientFromColors(
        topTwoColors: List<Int>?,
        orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM
    ): GradientDrawable {
        return when {
            topTwoColors == null -> GradientDrawable().apply {
                setColor(Color.GRAY)
            }
            topTwoColors.size >= 2 -> GradientDrawable(
                orientation,
                intArrayOf(topTwoColors[0], topTwoColors[1])
            )
            topTwoColors.size == 1 -> GradientDrawable().apply {
                setColor(topTwoColors[0])
            }
            else -> GradientDrawable().apply {
                setColor(Color.GRAY)
            }
        }
    }
}
