/*
 * Over 220 ms, slides the secondary offset between two packed points and eases the secondary angle
 * from targetAlpha toward a fixed constant. This is a shorter run than the 280 ms tweens. run
 * hands each frame to applyFrame, a companion function that any caller can drive with its own
 * frame value.
 */
package app.animation2

import androidx.compose.ui.geometry.Offset
import app.geometry.AnimationFrameUtils.animateWithFrames
import app.animation2.Easing2.easeOut
import app.animation2.Easing2.lerp

class OffsetFadeAnimation(
    private val target: OnboardingAnimator,
    private val startOffset: Long,
    private val endOffset: Long,
    private val targetAlpha: Float,
) {
    suspend fun run() {
        animateWithFrames(220L) { frame ->
            applyFrame(target, startOffset, endOffset, targetAlpha, frame)
        }
    }

    companion object {
        fun applyFrame(
            target: OnboardingAnimator,
            startOffset: Long,
            endOffset: Long,
            targetAlpha: Float,
            frame: Float,
        ) {
            val eased = easeOut(frame)
            // Offsets are packed as (x bits << 32) | y bits.
            val startX = Float.fromBits((startOffset shr 32).toInt())
            // Masking the low 32 bits before toInt keeps y independent of x. For x, toInt on the
            // shifted value drops any sign extension that shr adds.
            val startY = Float.fromBits((startOffset and 0xffffffffL).toInt())
            val endX = Float.fromBits((endOffset shr 32).toInt())
            val endY = Float.fromBits((endOffset and 0xffffffffL).toInt())
            target.setSecondaryOffset(
                Offset(
                    x = lerp(startX, endX, eased),
                    y = lerp(startY, endY, eased),
                ),
            )
            target.setSecondaryAngle(lerp(targetAlpha, 0.04886922f, eased))
        }
    }
}
