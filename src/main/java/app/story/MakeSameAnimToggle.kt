/*
 * Chooses between the enter and exit make-same animations by a threshold, with one animatable,
 * index state and visibility flag shared by both paths. run() first compares the float index with
 * the story's image count, then passes that end-of-stage result to whichever animation is picked,
 * negated on the exit path.
 */
package app.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.model2.Story

class MakeSameAnimToggle(
    private val storyData: Story,
    private val threshold: Float,
    private val indexState: MutableFloatState,
    private val isForward: Boolean,
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val visibleState: MutableState<Boolean>
) {
    suspend fun run() {
        // Compares a float index with an int count, so with 4 images an index of 4.0 or more
        // counts as the end, while 3.9 does not.
        val atEndOfStage = indexState.floatValue >= storyData.story.images.size

        // The boundary goes to enter: 0.5 takes this branch, while 0.49 takes exit.
        if (threshold >= 0.5f) {
            enterMakeSameAnim(
                isForward = isForward,
                storyData = storyData,
                progressAnimatable = animatable,
                images = indexState,
                visibleState = visibleState,
                atEndOfStage = atEndOfStage
            )
        } else {
            // This call receives the negated flag, so an index at or past the image count arrives
            // here as false.
            exitMakeSameAnim(
                progressAnimatable = animatable,
                storyData = storyData,
                images = indexState,
                visibleState = visibleState,
                atEndOfStage = !atEndOfStage
            )
        }
    }
}
