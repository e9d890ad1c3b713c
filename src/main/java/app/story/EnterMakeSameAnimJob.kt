/*
 * Wraps a single call to enterMakeSameAnim so the enter animation can be started from a coroutine
 * through run(). The constructor values are forwarded unchanged, and isFirstRun is the value that
 * goes in as isEnableAnim, the flag that switches the animation on.
 */
package app.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.model2.StoryFeedItem
import app.obtato.PageMode

class EnterMakeSameAnimJob(
    private val isFirstRun: Boolean,
    private val storyData: StoryFeedItem,
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val progressFloat: MutableFloatState,
    private val visibleState: MutableState<PageMode>
) {
    suspend fun run() {
        enterMakeSameAnim(
            isEnableAnim = isFirstRun,
            curStory = storyData,
            inspirationAlphaAnimatable = animatable,
            inspirationProgress = progressFloat,
            curPageModeState = visibleState
        )
    }
}
