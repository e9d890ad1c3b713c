/*
 * Moves the start position from startPos to endPos and eases the card skew from `from` to 0. Both
 * are driven by one easeInOut progress over settleDuration.
 */
package app.animation2

import androidx.compose.ui.geometry.Offset
import app.geometry.AnimationFrameUtils

// Animate position and skew from captured values to neutral using frame-driven updates
suspend fun OffsetFrameAnimation(settleDuration: Long, state: OnboardingAnimator, startPos: Offset, endPos: Offset, from: Float) {
    AnimationFrameUtils.animateWithFrames(durationMillis = settleDuration) { progress ->
        val t = Easing2.easeInOut(progress)
        val nx = Easing2.lerp(startPos.x, endPos.x, t)
        val ny = Easing2.lerp(startPos.y, endPos.y, t)
        state.setStartPosition(Offset(nx, ny))
        // Skew shares t with the position, so both reach their targets on the same frame.
        val skew = Easing2.lerp(from, 0f, t)
        state.setCardSkew(skew)
    }
}
