/*
 * Does the same start-position and skew easing as OffsetFrameAnimation, but with easeOut over a
 * fixed 220 ms.
 */
package app.animation2

import androidx.compose.ui.geometry.Offset
import app.geometry.AnimationFrameUtils

// Animate start position and skew to neutral over 220 ms
suspend fun ScrollOffsetAnimation(
    state: OnboardingAnimator,
    startPos: Offset,
    endPos: Offset,
    zero: Float
) {
    AnimationFrameUtils.animateWithFrames(220L) { progress ->
        val t = Easing2.easeOut(progress)
        val nx = Easing2.lerp(startPos.x, endPos.x, t)
        val ny = Easing2.lerp(startPos.y, endPos.y, t)
        state.setStartPosition(Offset(nx, ny))
        // Despite its name, zero is only the starting skew; the target is 0f.
        val skew = Easing2.lerp(zero, 0f, t)
        state.setCardSkew(skew)
    }
}
