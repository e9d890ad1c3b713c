/*
 * Holds the state the exit animation needs and hands it to exitMakeSameAnim when run() is called.
 * Unlike the enter job, it passes no enable flag, so each run requests the exit path with the same
 * animatable, story, progress and page-mode state.
 */
package app.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.model2.StoryFeedItem
import app.obtato.PageMode

class ExitMakeSameAnimJob(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val storyData: StoryFeedItem,
    private val progressFloat: MutableFloatState,
    private val visibleState: MutableState<PageMode>
) {
    /**
     * Returns only when exitMakeSameAnim returns, so a caller awaiting run() sees the exit call
     * finished.
     */
    suspend fun run() {
        exitMakeSameAnim(
            inspirationAlphaAnimatable = animatable,
            curStory = storyData,
            inspirationProgress = progressFloat,
            curPageModeState = visibleState
        )
    }

}
