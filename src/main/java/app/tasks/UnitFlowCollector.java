/*
 * Wraps a flow so that collecting it routes upstream values through a filter.
 */
package app.tasks;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/** Flow that collects the upstream flow through a {@link TrueOnlyFlowFilter} wrapped around the downstream collector. */
public final class UnitFlowCollector implements Flow {
    public final Flow upstream;

    public UnitFlowCollector(Flow $upstream) {
        this.upstream = $upstream;
    }

    @Override
    public final Object collect(FlowCollector $collector, Continuation $completion) {
        // A new filter is built on each collect call, wrapping that call's collector.
        TrueOnlyFlowFilter drain = new TrueOnlyFlowFilter($collector);
        Object result = upstream.collect(drain, $completion);
        // A suspension marker is passed back so the caller resumes later; otherwise the upstream
        // result is dropped and Unit returned.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
