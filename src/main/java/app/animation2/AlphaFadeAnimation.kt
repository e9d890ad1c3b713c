/*
 * Raises buttonGlow from 0.45 to 1 over 300 ms, easing each frame's progress out before
 * interpolating.
 */
package app.animation2

import app.geometry.AnimationFrameUtils.animateWithFrames

internal suspend fun OnboardingAnimator.alphaFadeAnimation() {
    animateWithFrames(300L, this::onFrame)
}

private fun OnboardingAnimator.onFrame(progress: Float) {
    buttonGlow.floatValue = Easing2.lerp(
        0.45f,
        1f,
        Easing2.easeOut(progress),
    )
}
