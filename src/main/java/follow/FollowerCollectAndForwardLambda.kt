/*
 * Collects the app-wide event flow and passes only FollowerStatusChanged events, through
 * FollowerEventCollector, to the given collector.
 */
package follow

import app.event2.AppEvents
import app.event2.FollowEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class FollowerCollectAndForwardLambda(
    private val source: FlowCollector<FollowEvent>
) {
    suspend operator fun CoroutineScope.invoke() {
        // Suspends while collection runs; ResultFilterCollector drops all other events first.
        AppEvents.getEvents()
            .collect(ResultFilterCollector(FollowerEventCollector(source)))
    }
}
