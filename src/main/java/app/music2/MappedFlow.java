/*
 * Wraps an upstream flow so that each collection passes its values through a
 * FailureFilterCollector built around the downstream collector.
 */
package app.music2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedFlow implements Flow {
    public final Flow upstream;

    public MappedFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        FailureFilterCollector failureFilterCollector = new FailureFilterCollector(flowCollector);
        Object result = this.upstream.collect(failureFilterCollector, continuation);
        // The suspension marker from the upstream must be passed back as-is so the coroutine
        // suspends correctly. Only a completed collection returns Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
