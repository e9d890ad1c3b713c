/*
 * Fades shakeY and shakeX from 1 to 0 over 560ms, passing the frame value straight to lerp with no
 * easing.
 */
package app.animation2

import app.geometry.AnimationFrameUtils

/**
 * 元素淡出动画：shakeX / shakeY
 */
class FadeOutAnimation(private val panel: OnboardingAnimator) {
    suspend fun run() {
        AnimationFrameUtils.animateWithFrames(560L) { f -> fadeOut(panel, f) }
    }

    fun fadeOut(panel: OnboardingAnimator, f: Float) {
        panel.shakeY.floatValue = Easing2.lerp(1f, 0f, f)
        panel.shakeX.floatValue = Easing2.lerp(1f, 0f, f)
    }
}
