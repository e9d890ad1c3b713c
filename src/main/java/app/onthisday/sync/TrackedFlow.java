/*
 * Each collect call collects the upstream once, and the caller's collector receives values only
 * through the wrapper; the class keeps no state besides the upstream reference.
 */
package app.onthisday.sync;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Wraps every downstream collector in PermissionEventFilter before collecting the upstream flow.
 */
public final class TrackedFlow implements Flow {
    /**
     * Fixed at construction; each collect call starts a new collection of it.
     */
    public final Flow upstream;

    public TrackedFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result = this.upstream.collect(new PermissionEventFilter(flowCollector), continuation);
        // Returns the suspension marker unchanged so the coroutine can resume later; any completed
        // result becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
