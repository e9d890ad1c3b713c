package app.animation2

import app.geometry.AnimationFrameUtils
import kotlinx.coroutines.delay

/**
 * 延迟 620ms 后再驱动 sendProgress 缓动（mapper idx=4）。
 */
class DelayedAnimation(private val panel: OnboardingAnimator) {

    suspend fun run() {
        // sendProgress stays untouched for 620ms, then eases up over another 620ms, for 1240ms in
        // total.
        delay(620L)
        // 启动 sendProgress 缓动（mapper idx=4）
        AnimationFrameUtils.animateWithFrames(620L) { f -> applyEasedValue(panel, f) }
    }

    fun applyEasedValue(panel: OnboardingAnimator, f: Float) {
        panel.sendProgress.floatValue = Easing2.easeOut(f)
    }
}
