/*
 * Collects save events for one story into the view model. Mode 0 collects the event stream with a
 * CreatorEventCollector and returns; any other mode collects the save-state flow with
 * collectLatest, which cancels handling of a superseded state.
 */
package app.story

import app.share.save.StoryVideoSaveTracker
import app.fenbelix.MultiEffectCoroutine
import com.callelor.moment.home.page.zendario.rolelibrary.CreatorEventCollector
import kotlinx.coroutines.flow.collectLatest

internal class FlowCollectCoroutine(
    private val mode: Int,
    private val storyId: String,
    private val viewModel: StoryFeedCardViewModel,
) {
    suspend fun run() {
        if (mode == 0) {
            StoryVideoSaveTracker.eventsFor(storyId).collect(
                CreatorEventCollector(viewModel, 12)
            )
            return
        }
        StoryVideoSaveTracker.saveStateFlow(storyId).collectLatest(MultiEffectCoroutine(viewModel, 8))
    }
}
