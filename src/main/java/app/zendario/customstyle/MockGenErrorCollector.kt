/*
 * Passes only MockCustomStyleGenError504 events on to the wrapped collector and discards every
 * other event, filtering just as MockGenError504Collector does.
 */
package app.zendario.customstyle

import app.event2.FlowEvent
import app.event2.MockCustomStyleGenError504
import kotlinx.coroutines.flow.FlowCollector

class MockGenErrorCollector(
    val delegate: FlowCollector<FlowEvent>,
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is MockCustomStyleGenError504) {
            delegate.emit(value)
        }
    }
}
