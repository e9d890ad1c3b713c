package app.music2

import app.event2.AppEvents

/**
 * Collects the filtered app event flow into the view model's state collector.
 */
internal class MusicFlowCollectLambda(
    private val viewModel: MusicListViewModel
) {
    suspend operator fun invoke() {
        // Suspends until the event flow completes or this coroutine is cancelled.
        FilteredEventFlow(AppEvents.getEvents()).collect(ClearStateCollector(viewModel))
    }
}
