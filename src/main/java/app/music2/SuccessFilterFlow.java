/*
 * Wraps an upstream flow so that each collection feeds its values through a
 * SuccessFilterCollector, which decides what reaches the downstream collector.
 */
package app.music2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class SuccessFilterFlow implements Flow {
    public final Flow upstream;

    public SuccessFilterFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        SuccessFilterCollector successFilterCollector = new SuccessFilterCollector(flowCollector);
        Object result = this.upstream.collect(successFilterCollector, continuation);
        // If the upstream suspended, its COROUTINE_SUSPENDED marker is handed back so the caller
        // suspends. Otherwise collection is over and Unit is returned.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
