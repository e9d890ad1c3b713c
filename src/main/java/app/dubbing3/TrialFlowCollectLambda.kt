/*
 * Forwards each window focus-change event from the shared event flow into the view model's
 * windowFocusChanged flow, casting it to that type first.
 */
package app.dubbing3

import app.event2.AppEvents
import app.event2.WindowEvent
import kotlinx.coroutines.flow.filter

class TrialFlowCollectLambda(private val owner: VoiceTrialViewModel) {
    suspend operator fun invoke() {
        AppEvents.events
            .filter { it is WindowEvent.WindowFocusChanged }
            .collect { owner.windowFocusChanged.emit(it as WindowEvent.WindowFocusChanged) }
    }
}
