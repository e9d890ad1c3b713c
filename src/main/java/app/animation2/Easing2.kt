package app.animation2

import androidx.compose.ui.geometry.Offset
import app.dispatch.StringFormatter
import kotlin.math.pow

object Easing2 {

    /** Cubic ease-out: decelerating curve. */
    fun easeOut(t: Float): Float {
        // Example: t = 0.5 gives 1 - 0.125 = 0.875, so most of the change happens early.
        return 1f - (1f - t.coerceIn(0f, 1f)).toDouble().pow(3.0).toFloat()
    }

    /** Cubic ease-in-out: symmetric. */
    fun easeInOut(t: Float): Float {
        val clamped = t.coerceIn(0f, 1f)
        // Both branches give 0.5 at t = 0.5, so the curve is continuous there.
        return if (clamped < 0.5f) {
            4f * clamped.toDouble().pow(3.0).toFloat()
        } else {
            1f - (-2f * clamped + 2f).toDouble().pow(3.0).toFloat() / 2f
        }
    }

    /** Linear interpolation between two floats. */
    fun lerp(from: Float, to: Float, f: Float): Float {
        return StringFormatter.interpolate(to, from, f, from)
    }

    /** Linear interpolation between two Offsets. */
    fun lerpOffset(
        from: Offset,
        to: Offset,
        f: Float
    ): Offset = Offset(
        lerp(from.x, to.x, f),
        lerp(from.y, to.y, f)
    )

    /**
     * Back-ease-out — overshoots past the target slightly before settling.
     */
    fun backEaseOut(t: Float, overshoot: Float = 1.15f): Float {
        // Shifting to x = t - 1 gives 0 at t = 0 and 1 at t = 1 for any overshoot.
        val x = t.coerceIn(0f, 1f) - 1f
        return overshoot * x.toDouble().pow(2.0).toFloat() +
            ((overshoot + 1f) * x.toDouble().pow(3.0).toFloat() + 1f)
    }
}
