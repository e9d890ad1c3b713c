/*
 * Wraps an upstream Flow so that each collect hands upstream a FilteringCollector built around the
 * caller's collector, instead of the caller's collector itself.
 */
package app.audio2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FocusAwareFlow implements Flow {
    public final Flow upstream;

    public FocusAwareFlow(Flow flow) {
        this.upstream = flow;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result = this.upstream.collect(new FilteringCollector(flowCollector), continuation);
        // Returns the suspension marker unchanged so the coroutine can resume later. A completed
        // collect is reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
