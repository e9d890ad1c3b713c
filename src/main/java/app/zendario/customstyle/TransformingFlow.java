/*
 * Wraps an upstream flow so that each collection goes through a TransformingCollector built around
 * the downstream collector; any change to the values happens inside that collector.
 */
package app.zendario.customstyle;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class TransformingFlow implements Flow {
    public final Flow upstream;

    public TransformingFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object obj = this.upstream.collect(new TransformingCollector(flowCollector), continuation);
        // A suspended upstream passes the suspension marker back untouched so the caller resumes
        // later, while a finish without suspending is normalized to Unit.
        if (obj == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return obj;
        }
        return Unit.INSTANCE;
    }
}
