/*
 * Dims the panel over 620ms, setting glow alpha and dim scale each frame from one shared eased
 * factor, and then turns touch input off.
 */
package app.animation2

import app.geometry.AnimationFrameUtils

/**
 * 全面板暗化动画：光晕淡出、dimScale 降到 0.22，结束后关闭 touchActive。
 */
class DimAnimation(private val panel: OnboardingAnimator) {
    suspend fun run() {
        AnimationFrameUtils.animateWithFrames(620L) { f -> dimFrame(panel, f) }
        // This runs only after the frame loop returns, so touches stay active while the dim plays.
        panel.touchActive.value = false
    }

    fun dimFrame(panel: OnboardingAnimator, f: Float) {
        val eased = Easing2.easeInOut(f)
        panel.glowAlpha.floatValue = Easing2.lerp(1f, 0f, eased)
        panel.dimScale.floatValue = Easing2.lerp(1f, 0.22f, eased)
    }
}
