/*
 * Launches the card transform, start-position/skew and end-position/skew-rate settles together in
 * the receiver scope. All three share one settleDuration, so they advance in parallel over the
 * same span.
 */
package app.animation2

import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun CoroutineScope.SettleSequence(
    settleDuration: Long,
    state: OnboardingAnimator,
    stableOffsetY: Float,
    firstCapturedStartPos: Offset,
    stableStartPos: Offset,
    firstCapturedSkew: Float,
    firstCapturedEndPos: Offset,
    stableEndPos: Offset,
    firstCapturedSkewRate: Float
): Job {
    launch { SettleAnimation(settleDuration, state, stableOffsetY) }
    launch {
        OffsetFrameAnimation(
            settleDuration,
            state,
            firstCapturedStartPos,
            stableStartPos,
            firstCapturedSkew
        )
    }
    // Only this job is returned, so joining it does not wait for the other two launches, even
    // though all three are given the same duration.
    return launch {
        OffsetSettleAnimation(
            settleDuration,
            state,
            firstCapturedEndPos,
            stableEndPos,
            firstCapturedSkewRate
        )
    }
}
