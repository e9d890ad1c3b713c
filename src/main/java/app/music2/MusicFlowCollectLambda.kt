package app.music2

import app.event2.AppEvents
import app.event2.WindowEvent
import kotlinx.coroutines.flow.filterIsInstance

/**
 * Ends the music trial when the Home key is pressed.
 */
internal class MusicFlowCollectLambda(
    private val viewModel: MusicListViewModel
) {
    suspend operator fun invoke() {
        // Suspends until the event flow completes or this coroutine is cancelled.
        AppEvents.events.filterIsInstance<WindowEvent.HomeKeyPressed>().collect {
            viewModel._trialActive.value = false
        }
    }
}
