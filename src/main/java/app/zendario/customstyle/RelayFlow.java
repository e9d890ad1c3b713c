/*
 * Wraps an upstream flow so that each collection runs through a RelayCollector wrapped around the
 * downstream collector; what arrives downstream is decided by that collector.
 */
package app.zendario.customstyle;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class RelayFlow implements Flow {
    public final Flow upstream;

    public RelayFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object obj = this.upstream.collect(new RelayCollector(flowCollector), continuation);
        // A suspended upstream hands back the suspension marker so the caller resumes later, while
        // a direct finish is reported as Unit.
        if (obj == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return obj;
        }
        return Unit.INSTANCE;
    }
}
