/*
 * Animates the focus rectangle from its current bounds to a target over 720ms. Each edge is eased
 * independently, and the focus alpha is pulled toward 0.22.
 */
package app.animation2

import androidx.compose.ui.geometry.Rect
import app.geometry.AnimationFrameUtils

/**
 * Rect 聚焦框动画：从当前聚焦框插值到目标 Rect。
 *
 * @param panel         OnboardingAnimator 实例
 * @param targetRect    目标 Rect（全 canvas 坐标系）
 */
class RectAnimation(
    private val panel: OnboardingAnimator,
    private val targetRect: Rect
) {
    suspend fun run() {
        // The start rectangle is frozen here, because focusRect itself changes on every frame.
        val savedRect = panel.focusRect.value
        AnimationFrameUtils.animateWithFrames(720L) { f -> applyRectFrame(panel, savedRect, targetRect, f) }
    }

    fun applyRectFrame(panel: OnboardingAnimator, startRect: Rect, endRect: Rect, f: Float) {
        val eased = Easing2.easeInOut(f)
        // left/top/right/bottom 各自独立插值
        val current = Rect(
            left = Easing2.lerp(startRect.left, endRect.left, eased),
            top = Easing2.lerp(startRect.top, endRect.top, eased),
            right = Easing2.lerp(startRect.right, endRect.right, eased),
            bottom = Easing2.lerp(startRect.bottom, endRect.bottom, eased)
        )
        panel.focusRect.value = current
        // Unlike the edges, the start value is read again on each frame. The alpha therefore
        // closes on 0.22 faster than the eased curve alone.
        panel.focusAlpha.floatValue = Easing2.lerp(panel.focusAlpha.floatValue, 0.22f, eased)
    }
}
