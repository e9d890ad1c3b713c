/*
 * Passes only MockCustomStyleImageFailed values on to the delegate and silently drops every other
 * value emitted into it.
 */
package app.zendario.customstyle

import app.event2.MockCustomStyleImageFailed
import kotlinx.coroutines.flow.FlowCollector

class SuccessFilterCollector(private val delegate: FlowCollector<Any?>) :
    FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value is MockCustomStyleImageFailed) {
            delegate.emit(value)
        }
    }
}
