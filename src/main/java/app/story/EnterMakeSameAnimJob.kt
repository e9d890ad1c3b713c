package app.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.model2.Story

class EnterMakeSameAnimJob(
    private val isFirstRun: Boolean,
    private val storyData: Story,
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val progressFloat: MutableFloatState,
    private val visibleState: MutableState<Boolean>
) {
    /**
     * isFirstRun becomes the direction flag, and atEndOfStage is left to the callee's default.
     */
    suspend fun run() {
        enterMakeSameAnim(
            isForward = isFirstRun,
            storyData = storyData,
            progressAnimatable = animatable,
            images = progressFloat,
            visibleState = visibleState
        )
    }
}
