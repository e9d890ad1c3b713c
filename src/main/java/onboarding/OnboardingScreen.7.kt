package onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo

// Scale factor of the window relative to a 390x844 dp reference screen.
@Composable
private fun rememberFontScale(): Float {
    val density = LocalDensity.current
    val containerSize = LocalWindowInfo.current.containerSize
    val screenWidthDp = with(density) { containerSize.width.toDp() }.value
    val screenHeightDp = with(density) { containerSize.height.toDp() }.value
    val widthScale = screenWidthDp / 390f
    val heightScale = screenHeightDp / 844f
    // The smaller ratio keeps content within both dimensions; a 780x844 dp window gives 2 and 1,
    // so 1.
    return minOf(widthScale, heightScale)
}

/**
 * Linearly interpolates between keyframe values at progress [t], clamped to 0..1.
 * Returns the last value when [t] lies beyond every keyframe position.
 */
private fun interpolateKeyframes(
    t: Float,
    positions: FloatArray,
    values: FloatArray
): Float {
    val scaledT = t.coerceIn(0f, 1f)
    
    for (i in 0 until positions.size - 1) {
        if (scaledT <= positions[i + 1]) {
            // Equal adjacent positions would divide by zero, so a zero-width segment jumps
            // straight to its end value.
            val localT = if (positions[i + 1] != positions[i]) {
                (scaledT - positions[i]) / (positions[i + 1] - positions[i])
            } else 1f
            // Positions 0 and 0.5 with values 10 and 20 give 15 at t 0.25.
            return (values[i + 1] - values[i]) * localT + values[i]
        }
    }
    return values.last()
}
