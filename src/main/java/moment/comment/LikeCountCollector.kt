/*
 * Keeps a per-story like delta in the view model's UI state, adding one for each like event and
 * subtracting one for each unlike event.
 */
package moment.comment

import app.event2.FlowEvent
import app.event2.StoryEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class LikeCountCollector(
    val viewModel: CommentViewModel
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        val event = value as StoryEvent.LikeChanged
        viewModel._uiState.update { state ->
            val current = state.copyStoryLikeDeltas[event.storyId] ?: 0
            // A story with no entry starts at 0, so an unlike yields -1.
            val next = if (event.isLiked) current + 1 else (current - 1)
            state.copy(
                copyStoryLikeDeltas = state.copyStoryLikeDeltas + (event.storyId to next)
            )
        }
    }
}
