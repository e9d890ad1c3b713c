/*
 * Collects the upstream through a CatchCollector that wraps the given collector together with this
 * flow's block.
 */
package kotlinx.coroutines.flow

class CatchFlow(
    val upstream: EventFlow,
    val block: suspend FlowCollector<Any?>.() -> Unit,
) : EventFlow {
    override suspend fun collect(collector: FlowCollector<Any?>): Nothing {
        this.upstream.collect(CatchCollector(collector, this.block))
    }
}
