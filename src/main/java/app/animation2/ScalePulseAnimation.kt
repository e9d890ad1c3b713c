/*
 * Pulses the check over 520 ms: scale grows while alpha rises, then scale keeps growing as alpha
 * fades out.
 */
package app.animation2

import app.geometry.AnimationFrameUtils.animateWithFrames

internal suspend fun OnboardingAnimator.scalePulseAnimation() {
    animateWithFrames(520L, this::onFrame)
}

private fun OnboardingAnimator.onFrame(progress: Float) {
    // The first 28% of progress is rescaled to 0..1; progress 0.14 gives scale 1.06 and alpha
    // 0.39.
    if (progress < 0.28f) {
        val local = progress / 0.28f
        checkScale.floatValue =
            Easing2.lerp(1f, 1.12f, local)
        checkAlpha.floatValue =
            Easing2.lerp(0f, 0.78f, local)
    } else {
        // Restarts local at 0, so both values continue from the first phase's end.
        val local = (progress - 0.28f) /
            0.72f
        checkScale.floatValue =
            Easing2.lerp(1.12f, 1.32f, local)
        checkAlpha.floatValue =
            Easing2.lerp(0.78f, 0f, local)
    }
}
