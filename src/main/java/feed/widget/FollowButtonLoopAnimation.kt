/*
 * Plays a follow-button celebration: it marks the state as followed, makes ring and icon fully
 * opaque, then runs scale animations in two stages. Within each stage the animations run at once
 * as child coroutines of the receiver scope, and only the ringPulse wave is joined, so that wave
 * sets when the next stage starts. With loop set, after a one-second pause it snaps both alphas
 * back and clears followState.
 */
package feed.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private suspend fun CoroutineScope.runFollowButtonLoop(
    ringAlpha: Animatable<Float, AnimationVector1D>,
    iconAlpha: Animatable<Float, AnimationVector1D>,
    loop: Boolean,
    followState: MutableState<Boolean>,
    pulseScale: Animatable<Float, AnimationVector1D>,
    badgeScale: Animatable<Float, AnimationVector1D>,
    ringPulse: Animatable<Float, AnimationVector1D>,
    outerRing: Animatable<Float, AnimationVector1D>
) {
    try {
        followState.value = true
        ringAlpha.snapTo(1f)
        iconAlpha.snapTo(1f)

        // These two are not joined, so they run alongside wave1. At 260 ms each, they end well
        // before its 620 ms.
        launch { pulseScale.animateTo(2.2f, tween(260, easing = LinearOutSlowInEasing)) }
        launch { badgeScale.animateTo(1f, tween(260, easing = FastOutSlowInEasing)) }

        val wave1 = launch { ringPulse.animateTo(2.6f, tween(620, easing = LinearOutSlowInEasing)) }
        wave1.join()

        launch { outerRing.animateTo(1f, tween(120, easing = LinearOutSlowInEasing)) }
        // badgeScale goes on from 1 to 1.6 here because its first 260 ms animation has already
        // ended by the time wave1 finishes.
        launch { badgeScale.animateTo(1.6f, tween(120, easing = FastOutSlowInEasing)) }

        val wave2 = launch { ringPulse.animateTo(3.2f, tween(760, easing = LinearOutSlowInEasing)) }
        wave2.join()

        // Holds the final pose for one second before any reset.
        delay(1000)
        if (loop) {
            launch { ringAlpha.snapTo(1f) }
            // Waits for the icon snap so the alpha is in place before followState flips back to
            // false.
            launch { iconAlpha.snapTo(1f) }.join()
            followState.value = false
        }
    } catch (e: Exception) {
        // Failures and cancellation of the animation are ignored
    }
}
