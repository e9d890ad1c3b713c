/*
 * Starts six concurrent animations in the receiver scope, all writing to the same
 * OnboardingAnimator.
 */
package app.animation2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun CoroutineScope.launchAnimations(
    state: OnboardingAnimator,
    startBounds: Rect,
    endOffsetYFraction: Float,
    hiddenCardOffsetY: Float,
    smileTarget: Offset
): Job {
    launch { RectAnimation(state, startBounds).run() }
    launch { ItemAnimation(endOffsetYFraction, hiddenCardOffsetY, state).run() }
    launch { FadeOutAnimation(state).run() }
    launch { DimAnimation(state).run() }
    launch { OffsetAnimation(state, smileTarget).run() }
    // Only this job is returned, so joining it does not wait for the other five launches, which
    // end on their own or when the scope is cancelled.
    return launch { DelayedAnimation(state).run() }
}
