/*
 * Collects the shared app event flow, passing only clone-success events to a
 * CharacterNameCollector bound to the view model.
 */
package app.dubbing3

import app.event2.AppEvents
import app.event2.VoiceEvent
import kotlinx.coroutines.flow.filter

class CharacterFlowCollectLambda(private val owner: VoiceTrialViewModel) {
    suspend operator fun invoke() {
        AppEvents.events
            .filter { it is VoiceEvent.CloneVoiceSuccess }
            .collect(CharacterNameCollector(owner))
    }
}
