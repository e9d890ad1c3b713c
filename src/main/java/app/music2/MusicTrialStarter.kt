package app.music2

import app.event2.AppEvents
import app.event2.WindowEvent
import kotlinx.coroutines.flow.filterIsInstance

class MusicTrialStarter(
    private val viewModel: MusicListViewModel
) {
    /**
     * Suspends while the event flow emits; the trial becomes active again each time the window
     * regains focus.
     */
    suspend fun start() {
        AppEvents.events
            .filterIsInstance<WindowEvent.WindowFocusChanged>()
            .collect { event ->
                if (event.hasFocus) {
                    viewModel._trialActive.value = true
                }
            }
    }
}
