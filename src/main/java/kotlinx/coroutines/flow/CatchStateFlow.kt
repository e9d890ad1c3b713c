/*
 * Routes collection of a StateFlow2 upstream through a CatchCollector holding this block, and
 * getValue reads the upstream's value directly.
 */
package kotlinx.coroutines.flow

class CatchStateFlow(
    val upstream: StateFlow2,
    val block: suspend FlowCollector<Any?>.() -> Unit
) : StateFlow2 {
    override suspend fun collect(flowCollector: FlowCollector<Any?>): Nothing {
        this.upstream.collect(CatchCollector(flowCollector, this.block))
    }

    override fun getValue(): Any? {
        return this.upstream.value
    }
}
