package app.animation2

import app.geometry.AnimationFrameUtils

object ZoomAnimations {

    /** Single frame for the zoom animation. */
    internal fun applyZoom(animator: OnboardingAnimator, progress: Float) {
        // Progress is written unchanged, so zoom follows time linearly.
        animator.zoomLevel.floatValue = progress
    }

    /** Runs the zoom animation coroutine-friendly. */
    internal suspend fun animateZoom(animator: OnboardingAnimator) {
        // shakeX is set to 1 before the first frame and is not reset here.
        animator.shakeX.floatValue = 1f
        AnimationFrameUtils.animateWithFrames(360L) { t ->
            applyZoom(animator, t)
        }
    }
}
