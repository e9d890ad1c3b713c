/*
 * Drives the focus-rect track. Each frame eases progress with cubic ease-in-out, blends every edge
 * of the from and to rects through Easing2.lerp, and writes the rect and a corner value into the
 * animator.
 */
package app.animation2

import androidx.compose.ui.geometry.Rect
import app.geometry.AnimationFrameUtils

object RectAnimations {

    internal fun applyRectFrame(
        animator: OnboardingAnimator,
        from: Rect,
        to: Rect,
        startCornerFraction: Float,
        progress: Float
    ) {
        // easeInOut(0.25) = 4·0.25³ = 0.0625 and easeInOut(0.5) = 0.5, so the edges move slowly
        // near both ends.
        val eased = Easing2.easeInOut(progress)

        val interpolatedRect = Rect(
            left = Easing2.lerp(from.left, to.left, eased),
            top = Easing2.lerp(from.top, to.top, eased),
            right = Easing2.lerp(from.right, to.right, eased),
            bottom = Easing2.lerp(from.bottom, to.bottom, eased),
        )

        animator.focusRect.value = interpolatedRect

        // The corner value heads toward the fixed 0.45, not a caller value, and is stored in
        // focusProgress.
        val cornerFraction = Easing2.lerp(startCornerFraction, 0.45f, eased)
        animator.focusProgress.floatValue = cornerFraction
    }

    internal suspend fun animateRect(
        animator: OnboardingAnimator,
        from: Rect,
        to: Rect,
        cornerFraction: Float
    ) {
        // Each t from the 500L run drives one frame.
        AnimationFrameUtils.animateWithFrames(500L) { t ->
            applyRectFrame(animator, from, to, cornerFraction, t)
        }
    }
}
