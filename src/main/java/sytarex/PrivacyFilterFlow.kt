/*
 * Wraps a collector and passes on only ScreenResumedEvent values. Every other FlowEvent is dropped
 * without error.
 */
package sytarex

import app.event2.FlowEvent
import app.event2.ScreenResumedEvent
import kotlinx.coroutines.flow.FlowCollector

internal class PrivacyFilterFlow(
    private val upstream: FlowCollector<FlowEvent>,
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        when (value) {
            is ScreenResumedEvent -> upstream.emit(value)
            else -> {}
        }
    }
}
