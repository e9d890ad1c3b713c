/*
 * Animates an offset back to 0 over 300 ms with FastOutSlowInEasing, writing each frame into
 * offsetState. The frame callback clears refreshingState when the value reaches 0f, and
 * indicatorState is cleared after animateTo returns.
 */
package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

class PullToRefreshGridHideAnimation(
    private val offsetState: MutableFloatState,
    private val refreshingState: MutableState<Boolean>,
    private val indicatorState: MutableState<Boolean>,
) {
    suspend fun animate() {
        // The Animatable starts from the current offset, so the indicator moves on from where it
        // is without a jump.
        Animatable(offsetState.floatValue).animateTo(
            0f,
            tween(300, easing = FastOutSlowInEasing),
        ) {
            onAnimationUpdate(offsetState, refreshingState, this)
        }
        // Cancelling the coroutine makes animateTo throw, so this line is skipped and
        // indicatorState stays true.
        indicatorState.value = false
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
            // A tween ends exactly on its target, so the last frame matches 0f and clears the
            // flag.
            if (animatable.value == 0f) {
                state1.value = false
            }
        }
    }
}
