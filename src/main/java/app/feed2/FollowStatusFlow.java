/*
 * Wraps an upstream Flow so that collecting it sends every upstream value through a
 * FollowStatusFlowCollector built around the caller's collector.
 */
package app.feed2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FollowStatusFlow implements Flow {
    public final Flow upstream;

    public FollowStatusFlow(Flow flow) {
        this.upstream = flow;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result = this.upstream.collect(new FollowStatusFlowCollector(flowCollector), continuation);
        // Passes the suspension marker back unchanged so the caller suspends; any other completion
        // result is reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
