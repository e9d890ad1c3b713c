/*
 * Wraps an upstream flow so that each collection runs through a SuccessFilterCollector built
 * around the downstream collector; which values pass downstream is left entirely to that
 * collector.
 */
package app.zendario.customstyle;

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

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result = this.upstream.collect(new SuccessFilterCollector(flowCollector), continuation);
        // A suspended upstream returns the suspension marker as is so the caller resumes later,
        // while a direct finish is normalized to Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
