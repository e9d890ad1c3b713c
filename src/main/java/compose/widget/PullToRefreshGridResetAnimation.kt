/*
 * Returns a refresh indicator's offset to 0 over 200 ms. It does nothing when isDismissed is set
 * or when neither the refreshing nor the pending flag is set. It clears both flags before
 * animating and holds resetting true while the offset moves.
 */
package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

class PullToRefreshGridResetAnimation(
    private val isDismissed: Boolean,
    private val refreshingState: MutableState<Boolean>,
    private val pendingState: MutableState<Boolean>,
    private val resetting: MutableState<Boolean>,
    private val offsetState: MutableFloatState,
) {
    suspend fun animate() {
        if (isDismissed) {
            return
        }

        // With both flags false there is nothing to reset, and the offset is left where it is.
        val shouldReset = refreshingState.value || pendingState.value
        if (!shouldReset) {
            return
        }

        // Both flags are cleared before the first suspension, so a second call made during the
        // animation finds them false and returns at once.
        pendingState.value = false
        refreshingState.value = false
        resetting.value = true

        try {
            Animatable(offsetState.floatValue).animateTo(
                0f,
                tween(200, easing = FastOutSlowInEasing),
            ) {
                onOffsetUpdate(offsetState, this)
            }
        } finally {
            // The finally block releases resetting even if the animation is cancelled or throws.
            resetting.value = false
        }
    }

    private companion object {
        fun onOffsetUpdate(state: MutableFloatState, animatable: Animatable<Float, AnimationVector1D>) {
            state.floatValue = animatable.value
        }
    }
}
