/*
 * Wraps an upstream flow so that each collection passes through a ForwardingCollector built around
 * the downstream collector; what reaches downstream depends on that collector.
 */
package app.zendario.customstyle;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ForwardingFlow implements Flow {
    public final Flow upstream;

    public ForwardingFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object obj = this.upstream.collect(new ForwardingCollector(flowCollector), continuation);
        // A suspended upstream returns the marker unchanged so the caller resumes later, while a
        // direct finish is reported as Unit.
        if (obj == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return obj;
        }
        return Unit.INSTANCE;
    }
}
