/*
 * When run, feeds AppEvents.events through TransformedFlowCollector into a FollowerStatusEmitter
 * holding the view model; the scope argument goes unused.
 */
package app.notification3

import app.event2.AppEvents
import kotlinx.coroutines.CoroutineScope

internal class CollectFlowLambda(
    private val source: NotificationViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val followEvents = AppEvents.events
        TransformedFlowCollector(followEvents).collect(FollowerStatusEmitter(source))
    }
}
