package app.anim

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.lerp

/**
 * The Dp at [fraction] of the way from [start] to [stop]: 0 gives start, 1 gives stop. For
 * example, 0.5 between 4.dp and 0.dp gives 2.dp.
 */
fun animValueDp(fraction: Float, start: Dp, stop: Dp): Dp = lerp(start, stop, fraction)
