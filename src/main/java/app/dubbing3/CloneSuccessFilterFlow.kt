/*
 * Wraps another collector and forwards only clone-success events to it, dropping every other event
 * without calling the delegate.
 */
package app.dubbing3

import app.event2.FlowEvent
import app.event2.VoiceEvent
import kotlinx.coroutines.flow.FlowCollector

class CloneSuccessFilterFlow(private val delegate: FlowCollector<FlowEvent>) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is VoiceEvent.CloneVoiceSuccess) {
            delegate.emit(value)
        }
    }
}
