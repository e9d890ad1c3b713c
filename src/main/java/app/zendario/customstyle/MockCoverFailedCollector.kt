/*
 * Filters a stream of events so the wrapped collector receives only MockCustomStyleCoverFailed
 * values, silently dropping every other event.
 */
package app.zendario.customstyle

import app.event2.FlowEvent
import app.event2.MockCustomStyleCoverFailed
import kotlinx.coroutines.flow.FlowCollector

class MockCoverFailedCollector(
    val delegate: FlowCollector<FlowEvent>,
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is MockCustomStyleCoverFailed) {
            delegate.emit(value)
        }
    }
}
