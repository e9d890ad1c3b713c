/*
 * A flow wrapper that, when collected, wraps the downstream collector in a FollowEventFilter and
 * collects the upstream flow into that wrapper.
 */
package share;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CollectingFlow implements Flow {
    public final Flow upstream;

    public CollectingFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector downstream, Continuation continuation) {
        Object result = this.upstream.collect(new FollowEventFilter(downstream), continuation);
        // If upstream collection suspends, the COROUTINE_SUSPENDED marker is passed back so the
        // caller suspends too; otherwise Unit reports completion.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
