/*
 * Wraps an upstream flow so that every collector is first wrapped in a LayerSlotSortingCollector.
 * Each collect call starts a new collection of the upstream flow.
 */
package app.dialog3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CollectingFlow implements Flow {
    public final Flow upstream;

    public CollectingFlow(Flow flow) {
        this.upstream = flow;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.upstream.collect(new LayerSlotSortingCollector(flowCollector), continuation);
        // Handing back the suspension marker lets the coroutine suspend; any other result is
        // reported as Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
