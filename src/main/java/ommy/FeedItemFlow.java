/*
 * Wraps an upstream Flow so that every collection sends upstream values through an
 * ItemFilteringCollector wrapped around the caller's collector.
 */
package ommy;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FeedItemFlow implements Flow {
    public final Flow upstream;

    public FeedItemFlow(Flow flow) {
        this.upstream = flow;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result = this.upstream.collect(new ItemFilteringCollector(flowCollector), continuation);
        // The suspension marker goes back unchanged so the caller suspends; an immediate
        // completion is reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
