/*
 * Passes on only window-focus-change events to the delegate collector and silently drops every
 * other event.
 */
package app.voice.playback

import app.event2.FlowEvent
import app.event2.WindowEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorFilterCollector(
    private val delegate: FlowCollector<FlowEvent>,
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        // Any other event type, including other WindowEvent kinds, is never forwarded.
        if (value is WindowEvent.WindowFocusChanged) {
            delegate.emit(value)
        }
    }
}
