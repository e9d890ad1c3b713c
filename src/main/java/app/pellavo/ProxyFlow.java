/*
 * Wraps an upstream Flow so that each collect hands upstream a ProxyCollector built around the
 * caller's collector.
 */
package app.pellavo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ProxyFlow implements Flow {
    public final Flow upstream;

    public ProxyFlow(Flow flow) {
        this.upstream = flow;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object objCollect = this.upstream.collect(new ProxyCollector(flowCollector), continuation);
        // Returns the suspension marker as-is when upstream collect suspends, and Unit otherwise,
        // as Flow.collect requires.
        return objCollect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objCollect : Unit.INSTANCE;
    }
}
