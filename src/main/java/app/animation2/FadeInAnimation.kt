/*
 * Ramps spinSpeed linearly from 0.45 to 1 over 120 ms; at progress 0.5 it is 0.725.
 */
package app.animation2

import app.geometry.AnimationFrameUtils.animateWithFrames

internal suspend fun OnboardingAnimator.fadeInAnimation() {
    animateWithFrames(120L, this::onFrame)
}

private fun OnboardingAnimator.onFrame(progress: Float) {
    spinSpeed.floatValue = Easing2.lerp(
        0.45f,
        1f,
        progress,
    )
}
