/*
 * Decorates a Flow so that each collection sends values through a BooleanFilterCollector wrapped
 * around the downstream collector; the upstream flow still does the emitting.
 */
package app.comment.ui;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class FollowFlowWrapper implements Flow {
    public final Flow source;

    public FollowFlowWrapper(Flow flow) {
        this.source = flow;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        BooleanFilterCollector booleanFilterCollector = new BooleanFilterCollector(flowCollector);
        Object result = this.source.collect(booleanFilterCollector, continuation);
        // When the upstream collect suspends, the suspension marker must be returned as is so the
        // coroutine can resume later; otherwise the upstream's result is replaced with Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
