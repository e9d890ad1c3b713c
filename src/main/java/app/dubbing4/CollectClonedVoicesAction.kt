/*
 * Collects the shared app event stream through SelectionFlowMapper and feeds each result to
 * ClonedVoiceInserter for the owner.
 */
package app.dubbing4

import app.event2.AppEvents
import kotlinx.coroutines.CoroutineScope

class CollectClonedVoicesAction(val owner: DubbingVoiceViewModel)
{

    suspend operator fun invoke(scope: CoroutineScope) {

        val events = AppEvents.events

        SelectionFlowMapper(events).collect(ClonedVoiceInserter(owner))
    }

}
