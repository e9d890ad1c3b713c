/*
 * Eases the end position from startPos to endPos and the skew rate from `to` toward a fixed
 * constant. This matches OffsetFrameAnimation's timing and easing over settleDuration.
 */
package app.animation2

import androidx.compose.ui.geometry.Offset
import app.geometry.AnimationFrameUtils

// Animate end position and skew rate to their settled values using frame-driven updates
suspend fun OffsetSettleAnimation(settleDuration: Long, state: OnboardingAnimator, startPos: Offset, endPos: Offset, to: Float) {
    AnimationFrameUtils.animateWithFrames(durationMillis = settleDuration) { progress ->
        val t = Easing2.easeInOut(progress)
        val nx = Easing2.lerp(startPos.x, endPos.x, t)
        val ny = Easing2.lerp(startPos.y, endPos.y, t)
        state.setEndPosition(Offset(nx, ny))
        // Unlike the card skew in the sibling animations, the skew rate settles on this nonzero
        // constant rather than 0.
        val skewRate = Easing2.lerp(to, 0.04886921905584122f, t)
        state.setSkewRate(skewRate)
    }
}
