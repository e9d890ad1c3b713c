/*
 * Applies a successful voice clone to the view model, selecting the voice and signalling
 * eventFlow, only when the clone's character name matches the current character.
 */
package app.dubbing3

import app.event2.FlowEvent
import app.event2.VoiceEvent
import kotlinx.coroutines.flow.FlowCollector

class CharacterNameCollector(private val owner: VoiceTrialViewModel) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        // Callers must send only clone-success events, as the upstream filter does, since any
        // other event type makes this cast throw.
        value as VoiceEvent.CloneVoiceSuccess
        if (value.characterName == owner.character?.name) {
            owner.selectVoice(value.voiceItem)
            owner.eventFlow.tryEmit(Unit)
        }
    }
}
