package app.voice.playback

import app.event2.FlowEvent
import app.event2.WindowEvent
import kotlinx.coroutines.flow.FlowCollector

internal class SuccessFilterCollector(
    private val delegate: FlowCollector<FlowEvent>,
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        // Forwards only home key presses and drops every other event.
        if (value is WindowEvent.HomeKeyPressed) {
            delegate.emit(value)
        }
    }
}
