/*
 * Collects the global app event stream through FilterCollectorWrapper into a TrueStateCollector
 * that updates the view model.
 */
package app.voice.playback

import app.event2.AppEvents
import kotlinx.coroutines.CoroutineScope

internal class ObserveFilteredEventsLambda(
    private val viewModel: DubbingViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val upstream = AppEvents.events
        // Suspends until collection ends; the scope parameter is not used here.
        FilterCollectorWrapper(upstream).collect(TrueStateCollector(viewModel))
    }
}
