/*
 * Drives the shake track: each frame eases progress with the cubic ease-out curve, then writes the
 * eased value and a drift offset into the animator's state.
 */
package app.animation2

import androidx.compose.ui.geometry.Offset
import app.geometry.AnimationFrameUtils

object FloatAnimations {

    /** Single frame for the shake animation. */
    internal fun applyShakeFrame(animator: OnboardingAnimator, progress: Float) {
        // Progress is clamped to 0..1 first; 0.5 gives 1 - 0.5³ = 0.875, so most of the motion
        // comes early.
        val eased = Easing2.easeOut(progress)
        animator.shakeY.floatValue = eased

        val xDrift = Easing2.lerp(-5f, 0f, eased)
        val yDrift = Easing2.lerp(10f, 0f, eased)
        animator.shakeOffset.value = Offset(xDrift, yDrift)
    }

    /** Runs the shake animation coroutine-friendly. */
    internal suspend fun animateShake(animator: OnboardingAnimator) {
        // Each frame time t from the 300L run feeds one applyShakeFrame call.
        AnimationFrameUtils.animateWithFrames(300L) { t ->
            applyShakeFrame(animator, t)
        }
    }
}
