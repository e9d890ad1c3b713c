/*
 * Over 280 ms, moves the animator's secondary offset between two packed points and eases its
 * secondary angle from targetAlpha toward a fixed constant, with one ease-out progress value
 * shared by both. run feeds each frame to applyFrame, which holds all the per-frame math and can
 * also be called directly with any frame value.
 */
package app.animation2

import androidx.compose.ui.geometry.Offset
import app.geometry.AnimationFrameUtils.animateWithFrames
import app.animation2.Easing2.easeOut
import app.animation2.Easing2.lerp

class OffsetAlphaAnimation(
    private val target: OnboardingAnimator,
    private val startOffset: Long,
    private val endOffset: Long,
    private val targetAlpha: Float,
) {
    suspend fun run() {
        animateWithFrames(280L) { frame ->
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
            // shr keeps the x bits and the mask keeps the y bits. For example, packed 1f,2f is
            // 0x3F80000040000000, which splits into 0x3F800000 = 1f and 0x40000000 = 2f.
            val startY = Float.fromBits((startOffset and 0xffffffffL).toInt())
            val endX = Float.fromBits((endOffset shr 32).toInt())
            val endY = Float.fromBits((endOffset and 0xffffffffL).toInt())
            target.setSecondaryOffset(
                Offset(
                    x = lerp(startX, endX, eased),
                    y = lerp(startY, endY, eased),
                ),
            )
            target.setSecondaryAngle(lerp(targetAlpha, 0.08552114f, eased))
        }
    }
}
