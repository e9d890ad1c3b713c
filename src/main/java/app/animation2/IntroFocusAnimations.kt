package app.animation2

import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launch the intro focus sequence — three tracks running in parallel:
 *  1. Rect morph
 *  2. Zoom
 *  3. Shake settle
 *
 * Returns the [Job] of the last track.
 */
fun CoroutineScope.animateIntroFocus(
    animator: OnboardingAnimator,
    from: Rect,
    to: Rect,
    cornerFraction: Float,
): Job {
    // Rect and zoom jobs are not returned; joining or cancelling the result does not wait for or
    // stop them.
    launch { RectAnimations.animateRect(animator, from, to, cornerFraction) }
    launch { ZoomAnimations.animateZoom(animator) }
    return launch { FloatAnimations.animateShake(animator) }
}
