/*
 * Passes each emitted value straight to the downstream collector, while collectWithCatch runs the
 * stored block against a FlowCollectorState built over that downstream and the current coroutine
 * context, releases that state, then recurses when the downstream is itself a CatchCollector.
 */
package kotlinx.coroutines.flow

import collector.FlowCollectorState
import kotlin.coroutines.coroutineContext

class CatchCollector(val downstream: FlowCollector<Any?>, val block: suspend FlowCollector<Any?>.() -> Unit) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        downstream.emit(value)
    }

    // Runs the block against a wrapped downstream, then the downstream's own block when it is chained.
    suspend fun collectWithCatch() {
        val newInstance = FlowCollectorState(this.downstream, coroutineContext)
        try {
            this.block.invoke(newInstance)
        } catch (th: Throwable) {
            // The state is released on failure too, before the throwable reaches the caller.
            newInstance.releaseIntercepted()
            throw th
        }
        newInstance.releaseIntercepted()
        if (this.downstream is CatchCollector) {
            (this.downstream as CatchCollector).collectWithCatch()
        }
    }
}
