package app.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.model2.Story

class ExitMakeSameAnimJob(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val storyData: Story,
    private val progressFloat: MutableFloatState,
    private val visibleState: MutableState<Boolean>
) {
    /**
     * No end-of-stage flag is passed here, unlike MakeSameAnimToggle's index check.
     */
    suspend fun run() {
        exitMakeSameAnim(
            progressAnimatable = animatable,
            storyData = storyData,
            images = progressFloat,
            visibleState = visibleState
        )
    }

}
