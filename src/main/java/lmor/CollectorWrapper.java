/*
 * Each collect call subscribes to the upstream with a fresh FilteringFlowCollector around the
 * caller's collector, so no filter state is shared between collections.
 */
package lmor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

// Flow that collects the upstream through a FilteringFlowCollector.
public final class CollectorWrapper implements Flow {
    public final Flow upstream;

    public CollectorWrapper(Flow flow) {
        this.upstream = flow;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result = this.upstream.collect(new FilteringFlowCollector(flowCollector), continuation);
        // Passes the suspension marker through so the caller suspends; on direct completion the
        // upstream's return value is replaced by Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
