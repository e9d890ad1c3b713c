/*
 * Collects AppEvents.events through FilteringFlow into a StoryLoadingCollector that writes to the
 * given state holder.
 */
package app.story

import androidx.compose.runtime.MutableState
import app.event2.AppEvents

class StateCollectorJob(
    private val stateHolder: MutableState<Map<Int, List<String>>?>
) {

    suspend fun run() {
        // collect suspends run() until this flow completes or the calling coroutine is cancelled.
        FilteringFlow(AppEvents.events)
            .collect(StoryLoadingCollector(stateHolder))
    }
}
