/*
 * Each call performs one assignment chosen by caseIndex, reading one state and writing the other;
 * the coroutine scope is not used.
 */
package app.recordui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import app.story.StoryFeedCardKt2
import kotlinx.coroutines.CoroutineScope
import valnetro.CloneVoiceUiState

/**
 * Effect body that copies a volume level between states; [caseIndex] selects the direction.
 */
class RecordingLevelLambda(
    val sourceState: State<CloneVoiceUiState>,
    val levelState: MutableFloatState,
    val caseIndex: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            // The level is the volume times 450; for example, a volume of 0.2 gives a level of 90.
            0 -> RecordingButtonKt.setLevel(levelState, RecordingButtonKt.uiStateOf(sourceState).volume * 450)
            else -> StoryFeedCardKt2.storyFeedVolumeState(sourceState).volume = StoryFeedCardKt2.storyFeedLevel(levelState)
        }
    }
}
