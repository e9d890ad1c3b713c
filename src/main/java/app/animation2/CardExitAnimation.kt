/*
 * Eases five card transform values from caller-supplied starting values toward fixed targets in
 * one frame-driven pass. Each frame's results are written straight into the OnboardingAnimator.
 */
package app.animation2

import app.geometry.AnimationFrameUtils

// Animate the card transform from the given values to its settled values over 220 ms
suspend fun CardExitAnimation(
    state: OnboardingAnimator,
    startScaleX: Float,
    startLift: Float,
    startScaleY: Float,
    startRotation: Float,
    startDepth: Float,
    startScaleY1: Float
) {
    AnimationFrameUtils.animateWithFrames(durationMillis = 220L) { progress ->
        val p = Easing2.easeOut(progress)
        state.setCardScaleX(Easing2.lerp(startScaleX, 0f, p))
        // The lift target depends on startScaleY, so with startScaleY 100 the lift ends at -44.
        state.setCardLift(Easing2.lerp(startLift, -startScaleY * 0.44f, p))
        state.setCardDepth(Easing2.lerp(startRotation, -8f, p))
        state.setCardRotation(Easing2.lerp(startDepth, -(Math.PI / 30f).toFloat(), p))
        state.setCardScaleY(Easing2.lerp(startScaleY1, 0.99f, p))
    }
}
