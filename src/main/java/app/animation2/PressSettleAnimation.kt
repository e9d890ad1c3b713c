/*
 * Plays a button press as two back-to-back phases: a 110ms linear dip of buttonScale to 0.93, then
 * a 100ms eased return to 1, for 210ms in total.
 */
package app.animation2

import app.geometry.AnimationFrameUtils

/**
 * 按钮按压回弹动画
 */
class PressSettleAnimation(private val panel: OnboardingAnimator) {

    suspend fun run() {
        AnimationFrameUtils.animateWithFrames(110L) { f -> press(panel, f) }
        // This phase starts only after the press phase has finished.
        AnimationFrameUtils.animateWithFrames(100L) { f -> settle(panel, f) }
    }

    /**
     * idx=1 阶段：幅度从 0.93 回到 1.0, ease=easeOut。
     */
    fun settle(panel: OnboardingAnimator, f: Float) {
        panel.buttonScale.floatValue = Easing2.lerp(0.93f, 1f, Easing2.easeOut(f))
    }

    /** idx=0 阶段：按压下去 1f→0.93f, ease=线性。 */
    fun press(panel: OnboardingAnimator, f: Float) {
        panel.buttonScale.floatValue = Easing2.lerp(1f, 0.93f, f)
    }
}
