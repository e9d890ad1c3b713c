package app.music2

import app.event2.AppEvents

class MusicTrialStarter(
    private val viewModel: MusicListViewModel
) {
    /**
     * Suspends while the event flow emits, passing each state event to SetStateCollector.
     */
    suspend fun start() {
        AppEvents.events
            .stateCollectFlow()
            .collect(SetStateCollector(viewModel))
    }
}
