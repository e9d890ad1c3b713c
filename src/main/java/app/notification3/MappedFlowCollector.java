/*
 * A Flow that, when collected, collects its upstream through a FilteringCollector wrapped around
 * the given downstream collector.
 */
package app.notification3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedFlowCollector implements Flow {
    public final Flow upstream;


    public MappedFlowCollector(Flow flow) {
        this.upstream = flow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result = this.upstream.collect(new FilteringCollector(flowCollector), continuation);
        // Passes on COROUTINE_SUSPENDED when the upstream suspends, and otherwise reports
        // completion as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
