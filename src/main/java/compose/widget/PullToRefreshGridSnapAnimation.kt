/*
 * Snaps an indicator offset according to its edge. A top offset below threshold animates up to
 * threshold in 200 ms. A bottom offset above 0 animates to 0 in 300 ms while resetting is held
 * true. Each frame writes offsetState, indicatorState clears when the value hits 0f, and
 * pendingState is cleared afterwards. Any other case does nothing.
 */
package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

class PullToRefreshGridSnapAnimation(
    private val isTop: Boolean,
    private val threshold: Float,
    private val offsetState: MutableFloatState,
    private val resetting: MutableState<Boolean>,
    private val indicatorState: MutableState<Boolean>,
    private val pendingState: MutableState<Boolean>,
) {
    suspend fun animate() {
        // With threshold 120, a top offset of 80 animates from 80 to 120, while an offset of 120
        // or more is left unchanged.
        if (isTop && offsetState.floatValue < threshold) {
            Animatable(offsetState.floatValue).animateTo(
                threshold,
                tween(200, easing = FastOutSlowInEasing),
            ) {
                onOffsetUpdate(offsetState, this)
            }
        } else if (!isTop && offsetState.floatValue > 0f) {
            // resetting is raised only for the bottom collapse, and the top snap does not touch
            // it.
            resetting.value = true
            Animatable(offsetState.floatValue).animateTo(
                0f,
                tween(300, easing = FastOutSlowInEasing),
            ) {
                onAnimationUpdate(offsetState, indicatorState, this)
            }
            // These two flags are reset only when animateTo returns normally.
            resetting.value = false
            pendingState.value = false
        }
    }

    private companion object {
        fun onOffsetUpdate(state: MutableFloatState, animatable: Animatable<Float, AnimationVector1D>) {
            state.floatValue = animatable.value
        }

        fun onAnimationUpdate(
            state: MutableFloatState,
            state1: MutableState<Boolean>,
            animatable: Animatable<Float, AnimationVector1D>,
        ) {
            onOffsetUpdate(state, animatable)
            // The tween's final frame is exactly 0f, so indicatorState is cleared on that frame.
            if (animatable.value == 0f) {
                state1.value = false
            }
        }
    }
}
