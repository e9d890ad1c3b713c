/*
 * Wraps an upstream Flow so that collecting it runs the upstream's collect with the caller's
 * collector wrapped in a DownstreamCollector. A suspension returns the marker, and a completed
 * collection returns Unit.
 */
package app.functions;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ForwardingFlow implements Flow {
    public final Flow flow;

    public ForwardingFlow(Flow flow) {
        this.flow = flow;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Upstream values are passed to the caller's collector through a DownstreamCollector
        DownstreamCollector downstreamCollector = new DownstreamCollector(flowCollector);
        Object result = this.flow.collect(downstreamCollector, continuation);
        // Passing the marker back as-is lets the coroutine machinery resume this call later. Any
        // other result counts as completion.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
