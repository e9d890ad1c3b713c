package app.animation2

import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * All six animations start concurrently. Only the last Job is returned, so cancelling it leaves
 * the other five running.
 */
fun CoroutineScope.launchAnimations(
    state: OnboardingAnimator,
    startBounds: Rect,
    endOffsetYFraction: Float,
    hiddenCardOffsetY: Float,
    settleDuration: Long
): Job {
    launch { RectAnimation(state, startBounds) }
    launch { ItemAnimation(endOffsetYFraction, hiddenCardOffsetY, state) }
    launch { FadeOutAnimation(state) }
    launch { DimAnimation(state) }
    launch { OffsetAnimation(state, settleDuration) }
    return launch { DelayedAnimation(state) }
}
