/*
 * Collects replay-audio window events from the shared event flow and asks the view model to emit
 * its voice again for each one.
 */
package app.dubbing3

import app.event2.AppEvents
import app.event2.WindowEvent
import kotlinx.coroutines.flow.filter

class TrialFlowAwaitLambda(private val owner: VoiceTrialViewModel) {
    suspend operator fun invoke() {
        AppEvents.events
            .filter { it is WindowEvent.WindowRePlayAudio }
            .collect { owner.preEmitVoice() }
    }
}
