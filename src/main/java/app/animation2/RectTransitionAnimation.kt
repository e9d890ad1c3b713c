/*
 * Moves the shared bounds rect from fromRect to toRect over 340 ms, moving all four edges by the
 * same eased-in-out fraction.
 */
package app.animation2

import androidx.compose.ui.geometry.Rect
import app.geometry.AnimationFrameUtils.animateWithFrames

internal suspend fun OnboardingAnimator.rectTransitionAnimation(fromRect: Rect, toRect: Rect) {
    animateWithFrames(340L) { progress ->
        val eased = Easing2.easeInOut(progress)
        // Each frame assigns a fresh Rect, so every step reaches anything reading bounds.
        bounds.value = Rect(
            left = Easing2.lerp(fromRect.left, toRect.left, eased),
            top = Easing2.lerp(fromRect.top, toRect.top, eased),
            right = Easing2.lerp(fromRect.right, toRect.right, eased),
            bottom = Easing2.lerp(fromRect.bottom, toRect.bottom, eased),
        )
    }
}
