/*
 * Slides the smile from its current position to a fixed target offset over 620ms with ease-in-out.
 */
package app.animation2

import androidx.compose.ui.geometry.Offset
import app.geometry.AnimationFrameUtils

/**
 * smile 位置动画：从当前位置平滑移动到目标 offset。
 */
class OffsetAnimation(
    private val panel: OnboardingAnimator,
    private val targetOffset: Offset
) {
    suspend fun run() {
        // The start is captured before the loop, because each frame overwrites smilePosition.
        val savedOffset = panel.smilePosition.value
        AnimationFrameUtils.animateWithFrames(620L) { f -> moveOffsetFrame(panel, savedOffset, targetOffset, f) }
    }

    fun moveOffsetFrame(panel: OnboardingAnimator, start: Offset, end: Offset, f: Float) {
        val offset = Easing2.lerpOffset(start, end, Easing2.easeInOut(f))
        panel.smilePosition.value = offset
    }
}
