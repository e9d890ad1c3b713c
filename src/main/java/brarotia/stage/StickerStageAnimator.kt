/*
 * Suspending animation that eases a shared stage-height state from its current value to a target
 * over 300 ms and writes each frame's value into the state. Once the animation finishes, it sets a
 * visibility state to null. If the coroutine is cancelled partway through, that step is skipped.
 */
package brarotia.stage

import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

class StickerStageAnimator(
    private val targetValue: Float,
    private val stageHeight: MutableFloatState,
    private val visibilityState: MutableState<Any?>
) {
    suspend fun run() {
        val animationSpec = tween<Float>(
            durationMillis = 300,
            easing = EaseOut
        )
        // Starting from the state's current value lets a new run continue from wherever an earlier
        // one left the height.
        animate(
            this.stageHeight.floatValue,
            this.targetValue,
            animationSpec = animationSpec
        ) { value, velocity ->
            updateStageValue(this.stageHeight, value, velocity)
        }
        this.visibilityState.value = null
    }
    
    companion object {
        /**
         * Only the frame value is stored, and the velocity is not used.
         */
        fun updateStageValue(state: MutableFloatState, value: Float, velocity: Float) {
            state.floatValue = value
        }
    }
}
