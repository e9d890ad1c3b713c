/*
 * Over 280 ms, slides the primary offset between two packed points and eases the primary angle
 * from targetSize toward a fixed constant, using one ease-out progress value for both. run feeds
 * frames to applyFrame, which sets the offset before the angle on each call.
 */
package app.animation2

import androidx.compose.ui.geometry.Offset
import app.geometry.AnimationFrameUtils.animateWithFrames
import app.animation2.Easing2.easeOut
import app.animation2.Easing2.lerp

class OffsetSizeAnimation(
    private val target: OnboardingAnimator,
    private val startOffset: Long,
    private val endOffset: Long,
    private val targetSize: Float,
) {
    suspend fun run() {
        animateWithFrames(280L) { frame ->
            applyFrame(target, startOffset, endOffset, targetSize, frame)
        }
    }

    companion object {
        fun applyFrame(
            target: OnboardingAnimator,
            startOffset: Long,
            endOffset: Long,
            targetSize: Float,
            frame: Float,
        ) {
            // The frame is eased once, and that single value drives x, y and the angle together.
            val eased = easeOut(frame)
            // Offsets are packed as (x bits << 32) | y bits.
            val startX = Float.fromBits((startOffset shr 32).toInt())
            val startY = Float.fromBits((startOffset and 0xffffffffL).toInt())
            val endX = Float.fromBits((endOffset shr 32).toInt())
            val endY = Float.fromBits((endOffset and 0xffffffffL).toInt())
            target.setPrimaryOffset(
                Offset(
                    x = lerp(startX, endX, eased),
                    y = lerp(startY, endY, eased),
                ),
            )
            // targetSize is passed as the angle's start argument and the constant as its end, so
            // the angle moves away from targetSize as the frame advances.
            target.setPrimaryAngle(lerp(targetSize, 0.04886922f, eased))
        }
    }
}
