/*
 * Collects the global app event stream through EventFilterFlow into an AppEventCollector bound to
 * the view model.
 */
package app.voice.playback

import app.event2.AppEvents
import kotlinx.coroutines.CoroutineScope

internal class ObserveAppEventsLambda(
    private val viewModel: DubbingViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends for as long as the upstream event flow keeps emitting.
        EventFilterFlow(AppEvents.events).collect(AppEventCollector(viewModel))
    }
}
